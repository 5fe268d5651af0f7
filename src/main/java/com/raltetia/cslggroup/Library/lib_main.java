/*
 * Shows a library reader's account summary that was fetched before this screen opened and passed
 * in as Intent extras. onCreate reads the extras, chooses baseUrl, binds the views, and then calls
 * updateInfoTexts, which splits each space-separated string into fields and writes them into
 * labels. The current-loan button opens a dialog that lists the borrowed books. The entrust button
 * forwards the session cookies and baseUrl to book_xj. initViews must run before updateInfoTexts,
 * because updateInfoTexts writes into the views that initViews binds.
 */
package com.raltetia.cslggroup.Library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.Web.myWeb;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

public class lib_main extends BaseActivity {
    /**
     * Session cookie map read from the launching Intent and handed on unchanged to book_xj; it is
     * null until onCreate assigns it.
     */
    private Map<String, String> cookies=null;
    /**
     * Each raw string holds space-separated values that updateInfoTexts splits by position;
     * bookListRaw holds the whole borrowed-book list for the dialog.
     */
    private String overdueRaw, studentName, cardInfoRaw, maxBorrowRaw, reserveRaw, currentBorrowRaw, bookListRaw;
    private String baseUrl;          // 最终使用的 URL（经过内外网切换）
    private int urlMode = 0;         // 切换标记：0 用传入 URL，1 用内网 URL
    private String intentUrl;        // 从 Intent 获取的原始 URL
    // 控件
    private TextView name, MaxBorrowNum, MaxReserveNum, MaxEntrustNum, TotalIntegral, AvailableIntegral;
    private Button ExpiredBookNum, EntrustedBookNum, ReservedBookNum, borrowing, rank, entrust;



    /**
     * Binds every label and button and attaches the two click listeners; setContentView must
     * already have run, or findViewById returns null.
     */
    private void initViews() {
        name = findViewById(R.id.name_text);
        MaxBorrowNum = findViewById(R.id.MaxBorrowNum);
        MaxReserveNum = findViewById(R.id.MaxReserveNum);
        MaxEntrustNum = findViewById(R.id.MaxEntrustNum);
        TotalIntegral = findViewById(R.id.TotalIntegral);
        AvailableIntegral = findViewById(R.id.AvailableIntegral);
        ExpiredBookNum = findViewById(R.id.ExpiredBookNum);
        EntrustedBookNum = findViewById(R.id.EntrustedBookNum);
        ReservedBookNum = findViewById(R.id.ReservedBookNum);
        borrowing = findViewById(R.id.borrowing);
        rank = findViewById(R.id.rank);
        entrust = findViewById(R.id.entrust);

        // 点击“当前借阅”查看列表
        borrowing.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater.inflate(R.layout.list_layout,null);
            builder.setView(dialogView);
            // show() both creates and displays the dialog, so the width and the transparent window
            // background are applied to the live dialog and only the inflated list_layout stays
            // visible.
            AlertDialog dialog = builder.show();
            UiUtil.adjustDialogWidth(dialog, this);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            final ListView lv = dialogView.findViewById(R.id.list);
            // Books are separated by the character 无 followed by exactly two spaces; for example
            // "Book A无  Book B" splits into ["Book A", "Book B"].
            if (bookListRaw.length()>0){
                String[] g_book = bookListRaw.trim().split("无 {2}");
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.test_list_item, g_book);
                lv.setAdapter(arrayAdapter);
            }
            // An empty list shows one placeholder row instead of a blank dialog.
            if (bookListRaw.length()==0){
                String[] g_book = {"当前未借阅！"};
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.test_list_item, g_book);
                lv.setAdapter(arrayAdapter);
            }
        });
        // 点击跳转到 book_xj 页面
        entrust.setOnClickListener(view -> {
            // 把当前初始化好的 baseUrl 传给下一个页面
            Intent intent=new Intent(this,book_xj.class);
            // The map came out of getSerializableExtra, so it can be put back into an Intent as a
            // Serializable without conversion.
            intent.putExtra("cookies", (Serializable) cookies);
            intent.putExtra("url",baseUrl);
            intent.setClass(this,book_xj.class);
            startActivity(intent);
        });
    }

    /**
     * 根据开关状态初始化最终要使用的 baseUrl：
     * urlMode == 0：使用从 Intent 传入的 intentUrl；
     * urlMode == 1：强制使用内网地址（http://10.28.60.4:8080）。
     */
    private void initBaseUrl() {
        if (urlMode == 1) {
            baseUrl = "http://10.28.60.4:8080";
        } else {
            baseUrl = intentUrl;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 请求码为 0 且返回成功时，直接结束当前页面
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // 设置返回值并给上一个页面
            setResult(Activity.RESULT_OK);
            // 退出当前 Activity
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_main);
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);//显示返回箭头

        // Extra keys and the fields they fill; updateInfoTexts later parses these by position.
        Intent get = getIntent();
        studentName = get.getStringExtra("name");//姓名
        overdueRaw = get.getStringExtra("chao");
        cardInfoRaw = get.getStringExtra("card");//证件和邮箱
        maxBorrowRaw = get.getStringExtra("max");//最多可借 和 积分
        reserveRaw = get.getStringExtra("num");//排名
        currentBorrowRaw = get.getStringExtra("dqjy");
        bookListRaw = get.getStringExtra("book");

        // Unchecked cast: the extra is assumed to be the same String-to-String map the previous
        // screen stored.
        cookies= (Map<String, String>) get.getSerializableExtra("cookies");

        // 从 Intent 中获取初始 URL
        intentUrl = get.getStringExtra("url");

        // 初始化 baseUrl（由于初始 urlMode = 0，所以默认使用 intentUrl）
        initBaseUrl();

        // Views must be bound before updateInfoTexts writes into them.
        initViews();

        // 初始化界面文字
        updateInfoTexts();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        // The toolbar's home arrow closes this screen like the back key.
        if (menuItem.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
    //随便逛逛
    public void tiaowan(View v){
        // Opens the library's advanced search page in the in-app myWeb browser; the View argument
        // is not read.
        Intent intent=new Intent(this,myWeb.class);
        intent.putExtra("url","http://libwx.cslg.edu.cn/m/opac/advanced_search.action");
        startActivity(intent);
    }

    @SuppressLint("SetTextI18n")
    public void updateInfoTexts() {
        // 邮箱未验证时显示“未验证”
        if (cardInfoRaw.length()!=0){
            // Expected form is "start end [email]", e.g. "S E a@b" gives three fields; with only
            // "S E" the email shows as unverified. At least two fields are needed, since index 1
            // is always read.
            String[] cardArray = cardInfoRaw.trim().split(" ");
            String cardNum="证件开始日期："+cardArray[0]+"\n";
            String time="证件结束日期："+cardArray[1]+"\n";
            String email;
            if (cardArray.length>=3){
                email="Email："+cardArray[2];
            }
            else email="Email:"+"未验证";
            // studentName is replaced by the full multi-line block (name, start, end, email) that
            // is shown in the name label.
            studentName="姓名："+studentName+"\n"+cardNum+time+email;
            name.setText(studentName);
        }

        // All five values are set only when at least five fields exist; with fewer, the labels
        // keep their layout text.
        if (maxBorrowRaw.length()>0) {
            String[] maxArray = maxBorrowRaw.trim().split(" ");
            if (maxArray.length >= 5) {
                MaxBorrowNum.setText("最多可借\n" + maxArray[0]);
                MaxReserveNum.setText("最多可预约\n" + maxArray[1]);
                MaxEntrustNum.setText("最多可委托\n" + maxArray[2]);
                TotalIntegral.setText("总积分\n" + maxArray[3]);
                AvailableIntegral.setText("可用积分\n" + maxArray[4]);
            }
        }
        // Field order is overdue, entrusted-arrived, reserved-arrived; fewer than three fields
        // leaves the buttons unchanged.
        if (overdueRaw.length()>0){
            String[] chaoArray=overdueRaw.trim().split(" ");
            if (chaoArray.length >= 3) {
                ExpiredBookNum.setText("超期图书\n" + chaoArray[0]);
                EntrustedBookNum.setText("委托到书\n"+chaoArray[1]);
                ReservedBookNum.setText("预约到书\n" + chaoArray[2]);
            }
        }
        if (reserveRaw.length()>0){
            // The whole string goes into the ranking sentence without being split.
            rank.setText("在所有读者中排在"+reserveRaw+"的人之前");
        }
        if (currentBorrowRaw.length()>0){
            // Only the first token is shown as the loan count; an empty string shows 0.
            String[] numArray=currentBorrowRaw.trim().split(" ");
            borrowing.setText("当前借阅\n"+numArray[0]);
        }
        else borrowing.setText("当前借阅\n"+"0");
    }




}
