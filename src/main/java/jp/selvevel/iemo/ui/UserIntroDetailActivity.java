/*
 * Fills a profile sheet from a User handed over in the intent. The thumbnail is loaded rounded,
 * each text field is copied straight into its view, and the website, url and close views get click
 * listeners built with this activity. Everything is bound once in onCreate, and the user field
 * keeps the deserialized object on the activity.
 */
package jp.selvevel.iemo.ui;

import android.os.Bundle;
import android.widget.TextView;

import jp.obtarel.common.widget.BaseActivity;
import jp.obtarel.common.widget.EnhancedImageView;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ViewHelper;
import jp.selvevel.iemo.model.User;

/**
 * Profile sheet of the User passed in "extra_user_data". It makes no request: the website (link)
 * and, for professionals, the profile fields and their url (tag) are shown as they were loaded.
 */
public class UserIntroDetailActivity extends BaseActivity {

    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_intro_detail);

        // The extra must be present and must hold a User, because every line below reads from it.
        user = (User) getIntent().getSerializableExtra("extra_user_data");

        ViewHelper.loadRoundedImage(user, loadImage(user.thumbnailUrl, false),
                (EnhancedImageView) findViewById(R.id.user_thumbnail));
        ((TextView) findViewById(R.id.user_name)).setText(user.getDisplayName());
        ((TextView) findViewById(R.id.intro_text)).setText(user.introduction);
        ((TextView) findViewById(R.id.awards)).setText(user.awards);
        ((TextView) findViewById(R.id.profile_description)).setText(user.profileDescription);
        ((TextView) findViewById(R.id.service_provided)).setText(user.serviceProvided);
        ((TextView) findViewById(R.id.license)).setText(user.license);
        ((TextView) findViewById(R.id.area_served)).setText(user.areaServed);

        // The link view shows website and the tag view shows url, and each gets its own listener
        // constructed with this activity.
        TextView linkView = (TextView) findViewById(R.id.link);
        linkView.setText(user.website);
        linkView.setOnClickListener(new ProfileLinkClickListener(this));
        TextView tagView = (TextView) findViewById(R.id.tag);
        tagView.setText(user.url);
        tagView.setOnClickListener(new ProfileTagClickListener(this));

        findViewById(R.id.close).setOnClickListener(new ProfileCloseListener(this));
    }
}
