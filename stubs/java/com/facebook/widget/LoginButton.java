// Stand-in for the Facebook SDK 3.x (com.facebook.widget.LoginButton): no registry serves the SDK.
// A plain Button: a tap opens the active session (signing in with a generated token, see
// Session), or closes it when it is already open.
package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.List;

public class LoginButton extends Button {

    private Fragment fragment;
    private List<String> readPermissions;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setReadPermissions(List<String> permissions) {
        this.readPermissions = permissions;
    }

    private void init() {
        if (getText() == null || getText().length() == 0) {
            // The text set here never changes in this stub. The SDK's button switches between
            // log-in and log-out text as the session opens and closes.
            setText("Log in with Facebook");
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session session = Session.getActiveSession();
                if (session != null && session.isOpened()) {
                    // This closes at once, whereas the SDK's button by default asks for
                    // confirmation before logging out.
                    session.closeAndClearTokenInformation();
                    return;
                }
                if (session == null || session.isClosed()) {
                    session = new Session(getContext());
                    Session.setActiveSession(session);
                }
                session.openForRead(new Session.OpenRequest(fragment).setPermissions(readPermissions));
            }
        });
    }
}
