/*
 * Shows a fixed web page inside an activity through the AgentWeb library, attached to the layout's
 * container view. The view is built in onCreate. The pause, resume and destroy callbacks pass
 * through to the object returned by agentWeb.g() before the superclass runs, and key presses are
 * offered to agentWeb first.
 */
package com.raltetia.cslggroup.JWXT;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.just.agentweb.AgentWeb;

public class jwxtWeb extends BaseActivity {

    private LinearLayout container;
    private AgentWeb agentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The web view fills the container.
        super.onCreate(savedInstanceState);
        // setContentView must run first so that findViewById can locate the container view.
        setContentView(R.layout.activity_jwxt_web);
        container = (LinearLayout) findViewById(R.id.container);
        AgentWeb.f mAgentWeb = AgentWeb.a(this)
                .a(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .a()
                .a();
        mAgentWeb.a();
        agentWeb = mAgentWeb.a("http://www.jd.com");
    }

    @Override
    protected void onDestroy() {
        // agentWeb is assigned only in onCreate, so these callbacks rely on onCreate having
        // completed.
        agentWeb.g().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the call on agentWeb returns true, the key event counts as consumed and the
        // activity's own handling is skipped.
        if (agentWeb.a(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        agentWeb.g().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        agentWeb.g().onResume();
        super.onResume();
    }
}
