/*
 * Shows an order that arrives as a JSON string in the intent extra "json" and lets the user submit
 * it for printing. onCreate registers with EventBus, binds the views, parses the extra and appends
 * each field to its label. The submit button runs a blocking POST on a new thread. On a "success"
 * result that thread posts an EventMessage tagged "confirmOrder" with code 0, and the main-thread
 * subscriber shows its resultMsg as a toast.
 */
package com.raltetia.cslggroup.yunPrint;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.event.EventMessage;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class confirmOrder extends BaseActivity {

    /**
     * Set once in onCreate from the intent extra; fillDetails skips every view while it is null.
     */
    JSONObject orderDetail;

    TextView sno;
    TextView phone;
    TextView type;
    TextView mode;
    TextView price;
    TextView page;
    TextView total;
    TextView dormitory;
    TextView outTradeNo;
    TextView fileName;
    TextView submitTime;
    TextView name;
    TextView copies;
    Button submitButton;

    String printUrl="http://203.0.113.4:9999/printorder/yunprint/";


    /**
     * Must run after setContentView, because every lookup searches the layout set there.
     */
    public void initViews(){
        sno=(TextView)findViewById(R.id.sno);
        phone=(TextView)findViewById(R.id.phone);
        type=(TextView)findViewById(R.id.confirm_type);
        mode=(TextView) findViewById(R.id.mode);
        price=(TextView)findViewById(R.id.confirm_price);
        page=(TextView)findViewById(R.id.confirm_page);
        total=(TextView) findViewById(R.id.confirm_total);
        dormitory = (TextView) findViewById(R.id.confirm_dormitory);
        outTradeNo = (TextView) findViewById(R.id.confirm_outTradeNo);
        fileName = (TextView) findViewById(R.id.confirm_fileName);
        submitTime = (TextView) findViewById(R.id.confirm_submitTime);
        name = (TextView) findViewById(R.id.name);
        copies = (TextView) findViewById(R.id.copies);
        dormitory=(TextView)findViewById(R.id.dormitory);
        name=(TextView)findViewById(R.id.name);
        submitButton = (Button)findViewById(R.id.confirm_submit);
        // Each click starts a new thread because submitOrder blocks on the network, so repeated
        // clicks start parallel submissions.
        submitButton.setOnClickListener(view -> new Thread(this::submitOrder).start());


    }

    public void fillDetails(){
        if (orderDetail!=null) {
            // append keeps any text already in the view and adds the value after it, so calling
            // fillDetails twice would show each value twice.
            sno.append(orderDetail.getString("sno"));
            phone.append(orderDetail.getString("phone"));
            type.append(orderDetail.getString("type"));
            mode.append(orderDetail.getString("mode"));
            price.append(orderDetail.getString("price"));
            page.append(orderDetail.getString("page"));
            total.append(orderDetail.getString("total"));
            dormitory.append(orderDetail.getString("dormitory"));
            outTradeNo.append(orderDetail.getString("outtradeno"));
            fileName.append(orderDetail.getString("fileName"));
            submitTime.append(orderDetail.getString("submitTime"));
            name.append(orderDetail.getString("name"));
            copies.append(orderDetail.getString("copies"));
        }

    }

    public void submitOrder() {
        Connection connection;
        Connection.Response response;
        try {
            // The order's outtradeno travels in the URL path, not as a form field or body.
            connection=Jsoup.connect(printUrl+"/submitPrintTask/outtradeno="+orderDetail.getString("outtradeno"));
            connection.ignoreContentType(true);
            connection.method(Connection.Method.POST);
            connection.timeout(5000);
            response= connection.execute();
            System.out.println(response.body());
        } catch (IOException  e) {
            e.printStackTrace();
            // On a network error the method just returns and posts no event, so the screen gives
            // no feedback.
            return;
        }
        // Still on the worker thread, so the result reaches the UI only through EventBus rather
        // than by touching views here.
        JSONObject js= JSON.parseObject(response.body());
        Log.e("js",String.valueOf(js));
        if (js!=null) {
            if (js.containsKey("result") ) {
                // Only an exact "success" result posts an event; any other reply is logged and
                // dropped.
                if ("success".equals(js.getString("result"))) {
                    EventBus.getDefault().post(new EventMessage("confirmOrder",0,js.getString("resultMsg")));
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        EventBus.getDefault().register(this);
        initViews();
        // Parsed after initViews so that fillDetails finds every view already bound.
        orderDetail=JSON.parseObject(getIntent().getStringExtra("json"));
        fillDetails();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message){
        // The tag check filters out events meant for other subscribers on the shared default bus.
        if (message.getTag().equals("confirmOrder")){
            if (message.getCode()==0){
                ToastUtil.showShort(message.getMessage());

            }
        }
    }


}
