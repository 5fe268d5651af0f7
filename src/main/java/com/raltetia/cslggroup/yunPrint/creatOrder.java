/*
 * Lets the user enter personal details, pick a file and print options, and create a print order.
 * onCreate registers with EventBus, binds the views, prefills name and sno from the first stored
 * student, and fetches the order setting on a background thread. Background work never touches
 * views directly. It posts EventMessages tagged "creatOrder", and onMessageEvent branches on the
 * code: 0 opens confirmOrder with the order details, 1 shows a failure toast, 2 re-checks a raw
 * reply, and 3 shows the count and price.
 */
package com.raltetia.cslggroup.yunPrint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.bean.student;
import com.raltetia.cslggroup.event.EventMessage;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class creatOrder extends BaseActivity {

    EditText nameInput;
    EditText snoInput;
    EditText dormitoryInput;
    EditText phoneInput;
    Spinner copiesSpinner;
    Spinner modeSpinner;

    ImageView chooseFileButton;
    TextView filePathView;
    TextView orderCountView;
    Button submitButton;

    TextView priceView;

    /**
     * These fields are copied from the inputs on the main thread at submit time, then read by
     * uploadOrder on its worker thread, which is started only after they are set.
     */
    String sno;
    String name;
    String dormitory;
    String phone;
    String mode;
    int copies;
    /**
     * Set only by onActivityResult, so it stays null until the user picks a file whose path
     * resolves; while it is null, submission is refused.
     */
    String filePath;
    /**
     * orderCount and price are written by the worker thread in queryOrderSetting and read on the
     * main thread once the code 3 event arrives.
     */
    String orderCount;
    String price;

    String printUrl="http://203.0.113.4:9999/printorder/yunprint/";

    @SuppressLint("HandlerLeak")
    private void queryOrderSetting() {
        Connection connection;
        Connection.Response response;
        try {
            // printUrl already ends with a slash, so the endpoint name is appended directly.
            connection=Jsoup.connect(printUrl+"getOrderSetting");
            connection.ignoreContentType(true);
            connection.method(Connection.Method.GET);
            connection.timeout(5000);
            response= connection.execute();
            System.out.println(response.body());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        JSONObject js= JSON.parseObject(response.body());
        if (js!=null) {
            if (js.containsKey("result") ) {
                if ("success".equals(js.getString("result"))) {
                    orderCount=js.getString("orderCount");
                    js.getString("msg");
                    price=js.getString("price");
                    // The cast selects the text-message constructor. The event carries no data
                    // because the values are already stored in the fields above.
                    EventBus.getDefault().post(new EventMessage("creatOrder",3,(String) null));
                }
            }

        }


    }


    @SuppressLint("HandlerLeak")
    private void loadStudent() {
        // Loads every stored student but uses only the first; an empty table leaves both inputs
        // blank for the user to fill.
        List<student> students= MyApplication.getDaoSession().getStudentDao().loadAll();
        if (students.size()>0){
            sno=students.get(0).getXh();
            name=students.get(0).getXm();
            nameInput.setText(name);
            snoInput.setText(sno);
        }
    }


    public void initViews(){
        // Taken from the application context once and captured by the submit listener, which
        // checks it for null before hiding the keyboard.
        InputMethodManager imm = (InputMethodManager) MyApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        nameInput=(EditText)findViewById(R.id.name);
        snoInput=(EditText)findViewById(R.id.sno);
        dormitoryInput=(EditText)findViewById(R.id.dormitory);
        phoneInput=(EditText)findViewById(R.id.phone);
        copiesSpinner=(Spinner)findViewById(R.id.copies);
        modeSpinner=(Spinner)findViewById(R.id.mode);
        filePathView=(TextView) findViewById(R.id.creat_order_file_path);
        chooseFileButton=(ImageView)findViewById(R.id.creat_order_choose_file);
        orderCountView=(TextView)findViewById(R.id.creat_order_notice);
        priceView=(TextView)findViewById(R.id.creat_order_price);
        submitButton=(Button) findViewById(R.id.creat_order_submit);

        chooseFileButton.setOnClickListener(view -> {
            // Request code 1 ties this picker to the matching branch in onActivityResult.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 1);
        });

        submitButton.setOnClickListener(view -> {
            name=nameInput.getText().toString();
            sno=snoInput.getText().toString();
            phone=phoneInput.getText().toString();
            // Spinner positions are zero-based, so position 0 means one copy and position 2 means
            // three.
            copies=copiesSpinner.getSelectedItemPosition() + 1;
            dormitory=dormitoryInput.getText().toString();
            // Spinner positions map to the mode names sent to the server, and any other position
            // falls back to one-sided.
            switch (modeSpinner.getSelectedItemPosition()){
                case 0:{mode="ONE_SIDED";}break;
                case 1:{mode="TWO_SIDED_LONG_EDGE";}break;
                case 2:{mode="TWO_SIDED_SHORT_EDGE";}break;
                default:{mode="ONE_SIDED";}break;
            }
            // Submission needs a non-empty name, an sno of exactly 9 characters, a phone of
            // exactly 11 characters and a file path of at least 3 characters. For example, a
            // 10-digit phone fails here and only a toast is shown.
            if (null==name||null==phone||null==sno||null==mode||null==dormitory
                    ||name.length()<1||sno.length()!=9||phone.length()!=11||null==filePath||filePath.length()<3){
                ToastUtil.showShort("请完整填写相关信息！");
            }else {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The upload starts only while the button shows this exact label text.
                if (submitButton.getText().equals("提交订单")){
                    Thread thread=new Thread(()->uploadOrder(filePath));
                    thread.start();
                }
            }
        });
        // Runs last, because it writes into the inputs bound above.
        loadStudent();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // 读取所选文件的路径
        if(requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    // Asks the content provider for the DATA column. If the provider has no such
                    // column, column is negative and filePath keeps its previous value, so an
                    // earlier choice survives.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    if (cursor != null) {
                        int column = cursor.getColumnIndex(proj[0]);
                        if (cursor.moveToFirst() && column >= 0) {
                            filePath = cursor.getString(column);
                        }
                        // The cursor is closed whether or not a row was read.
                        cursor.close();
                    }
                    if(null != filePath && filePath.length() > 0) {
                        filePathView.setText(filePath);
                    }
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_order);

        EventBus.getDefault().register(this);
        initViews();
        // The settings request blocks, so it runs off the main thread, and its outcome comes back
        // as a code 3 event.
        Thread thread=new Thread(()->queryOrderSetting());
        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message){
        if (message.getTag().equals("creatOrder")){
            if (message.getCode()==0){
                // For code 0, the payload is the JSON reply from uploadOrder. Its "Details" object
                // is passed on as a string and parsed again by confirmOrder.
                JSONObject object=(JSONObject)message.getPayload();
                Intent intent=new Intent(this,confirmOrder.class);
                JSONObject objectDetail=object.getJSONObject("Details");
                intent.putExtra("json",objectDetail.toJSONString());
                intent.setClass(this, confirmOrder.class);
                startActivity(intent);
            }
            if (message.getCode()==1){
                ToastUtil.showShort("订单创建失败！");
            }
            if (message.getCode()==2){
                // Code 2 expects the raw reply text in the message field. When that reply's result
                // is "success", it posts a code 0 event.
                JSONObject js=JSON.parseObject(message.getMessage());
                if (js!=null){
                    if (js.containsKey("result")&&js.getString("result").equals("success")){
                        EventBus.getDefault().post(new EventMessage("creatOrder",0,(JSONObject)null));
                    }
                }
            }

            if (message.getCode()==3){
                // Reads the fields filled by queryOrderSetting; the event only signals that they
                // are ready.
                orderCountView.setText("订单数："+orderCount);
                priceView.setText("单价："+price+"/面");
            }

        }
    }


    public JSONObject uploadOrder(String filepath) {
        // The file is opened straight from the path returned by the picker, so that path must be
        // readable by the app.
        File file = new File(filepath);
        // form 表单形式上传
        RequestBody requestFile =
                RequestBody.create( MediaType.parse("application/octet-stream"), file );
        // Builds a single multipart form part named "file" that holds the file's bytes under its
        // own name.
        MultipartBody body =
                new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file",file.getName(), requestFile)
                        .build();

        // A new client is built for every upload.
        OkHttpClient client = new OkHttpClient.Builder().build();

        //设置请求参数

        Request request =
                new Request.Builder()
                        .url(printUrl+"creatPrintOrder"+
                                "/name=" + Uri.encode(name)+
                                "&sno="+ Uri.encode(sno)+
                                "&dormitory="+ Uri.encode(dormitory)+
                                "&phone="+ Uri.encode(phone)+
                                "&copies="+ copies+
                                "&mode="+ mode)
                        .post(body)
                        .build();

        // enqueue returns at once and the callbacks run on an OkHttp thread, which is why the
        // results are handed to the main thread through EventBus.
        client.newCall( request ).enqueue( new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("IOException", e.toString());
                // The cast selects the payload constructor; code 1 makes the subscriber show the
                // failure toast.
                EventBus.getDefault().post(new EventMessage("creatOrder",1,(JSONObject)null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject js= JSON.parseObject(response.body().string());
                if (js!=null) {
                    if (js.containsKey("result") ) {
                        // Only an exact "success" result posts the code 0 event; any other reply
                        // gives the user no feedback.
                        if ("success".equals(js.getString("result"))) {
                            EventBus.getDefault().post(new EventMessage("creatOrder",0,js));
                        }
                    }

                }
            }
        });


        // The outcome arrives through EventBus, and the return value is always null.
        return null;
    }


}
