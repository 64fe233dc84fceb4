/*
 * Opens the detail screen that matches a tapped notification, logs an analytics content event for
 * it, and then asks the server to mark it read if it is still unread.
 */
package jp.selvevel.iemo.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import jp.selvevel.iemo.analytics.AnalyticsLogger;
import jp.selvevel.iemo.analytics.ContentKind;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.model.Notification;
import jp.selvevel.iemo.ui.ArticleDetailActivity;
import jp.selvevel.iemo.ui.PictureDetailActivity;
import jp.selvevel.iemo.ui.ReportDetailActivity;

class NotificationItemClickListener implements AdapterView.OnItemClickListener {
    final NotificationFragment fragment;


    NotificationItemClickListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The two header rows (the status view and the thank-all header) shift positions, so raw
        // position 2 becomes item 0.
        position -= fragment.listView.getHeaderViewsCount();
        if (position < 0 || position >= fragment.notificationAdapter.getCount()) {
            return;
        }

        final Notification notification = (Notification) fragment.notificationAdapter.getItem(position);
        // A COMMENT entry opens the report that the comment targets and is logged with the REPORT
        // kind. Any other unhandled type opens nothing but still takes the mark-read step below.
        switch (notification.entry.targetType) {
            case COMMENT:
                ReportDetailActivity.startWithReportData(fragment, notification.entry.comment.target);
                AnalyticsLogger.sendInfoContentEvent(notification.entry.comment.target.id, ContentKind.REPORT);
                break;
            case REPORT:
                ReportDetailActivity.startWithReportData(fragment, notification.entry.report);
                AnalyticsLogger.sendInfoContentEvent(notification.entry.report.id, ContentKind.REPORT);
                break;
            case PICTURE:
                PictureDetailActivity.startPictureDetail(fragment, notification.entry.photo.id);
                AnalyticsLogger.sendInfoContentEvent(notification.entry.photo.id, ContentKind.PICTURE);
                break;
            case ARTICLE:
                ArticleDetailActivity.startWithData(fragment, notification.entry.article);
                AnalyticsLogger.sendInfoContentEvent(notification.entry.article.articleId, ContentKind.ARTICLE);
                break;
            default:
                break;
        }

        // The read flag is flipped only in MarkReadCallback on success, so repeated taps before
        // the reply each send a request.
        if (!notification.read) {
            ApiRequests.markActivityRead(notification.id, new MarkReadCallback(this, notification));
        }
    }
}
