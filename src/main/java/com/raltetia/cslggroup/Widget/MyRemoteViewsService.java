/*
 * Gives the widget's list a ScheduleViewsFactory, built with the application context and the
 * adapter intent from CourseWidget.updateWidget.
 */
package com.raltetia.cslggroup.Widget;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViewsService;

/**
 * 数据适配器
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyRemoteViewsService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ScheduleViewsFactory(this.getApplicationContext(), intent);
    }
}
