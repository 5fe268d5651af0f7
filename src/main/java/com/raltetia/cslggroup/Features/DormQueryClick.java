/*
 * Reads the query and the building on the UI thread, shows a loading dialog, then runs the lookup
 * on a new thread. The fields it sets on DormitoryIP (queryText, progress, resultText) are the
 * ones DormHandler reads once the message arrives.
 */
package com.raltetia.cslggroup.Features;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.raltetia.cslggroup.UI.LoadingDialog;
import com.raltetia.cslggroup.api.ElectricityDormApi;

/**
 * Query button: looks the dorm up through the current version's ElectricityDormApi, with the
 * arguments in the order School.DormitoryIP passes them, and sends 1 (resultText filled) or 2 to
 * the handler.
 */
class DormQueryClick implements View.OnClickListener {
    private final DormitoryIP activity;

    DormQueryClick(DormitoryIP activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DormitoryIP a = activity;
        a.queryText = a.editTextTextPersonName2.getText().toString();
        String building = a.spinner_loudong.getSelectedItem().toString();
        String type = a.dormType;
        a.progress = LoadingDialog.show(a, "");
        new Thread(() -> {
            JSONObject results = ElectricityDormApi.queryDormitory(type, a.queryText, building);
            // A null reply, or any "result" other than "success", counts as nothing found and
            // sends 2.
            if (results != null && "success".equals(results.getString("result"))) {
                JSONObject ip = results.getJSONObject("dormitoryIp");
                // resultText is written before the message is sent, so DormHandler's branch for 1
                // finds it filled.
                a.resultText = "宿舍号：" + ip.getString("ssh") + "\n床位号：" + ip.getString("cw") + "\nIP地址：" + ip.getString("ip")
                        + "\n子网掩码：" + ip.getString("subnetMask") + "\n网关：" + ip.getString("gateway");
                a.handler.sendEmptyMessage(1);
            } else {
                a.handler.sendEmptyMessage(2);
            }
        }).start();
    }
}
