/*
 * Shows the two scraped result tables that XSGZ_login passes in as space-joined strings. onCreate
 * reads the "zc" and "jxj" extras and sets the header labels. showAchievements and showAwards then
 * each cut their string into rows at a marker, split every row on single spaces and copy fixed
 * columns into XsgzRecord objects, which an XsgzRecordAdapter shows in that table's own list view.
 */
package com.raltetia.cslggroup.Features;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.bean.XsgzRecord;
import com.raltetia.cslggroup.utils.XsgzRecordAdapter;

import java.util.ArrayList;
import java.util.Objects;

public class XSGZ_main extends BaseActivity {

    /**
     * Raw cell text from the extras; showAchievements overwrites zcText when it strips the header.
     */
    String zcText;
    private String jxjText;
    private ListView zcListView,jxjListView;

    private void initViews() {
        zcListView=findViewById(R.id.zc_listview);
        jxjListView=findViewById(R.id.jxj_listview);

        TextView nameLabel = findViewById(R.id.zc_name);
        TextView schoolYearLabel = findViewById(R.id.zc_schoolyear);
        TextView schoolTermLabel = findViewById(R.id.zc_schoolterm);
        TextView zcLabel = findViewById(R.id.zc_score);


        nameLabel.setText("姓名");
        schoolYearLabel.setText("学年");
        zcLabel.setText("综测");
        schoolTermLabel.setText("学期");
    }

    public void showAwards(){
        ArrayList<XsgzRecord> list = new ArrayList<>();
        // An empty string adds no rows and leaves the list view without an adapter.
        if (jxjText.length()>0){
            // Rows end with the award suffix; a leading empty token shifts the columns by one
            String[] rows= jxjText.trim().split("金 ");
            for (int i=0;i<rows.length;i++){
                // Column 1 is skipped in both layouts; with no leading space the columns are name
                // 0, year 2, term 3 and result 4, and a chunk that starts with a space shifts each
                // one up by one.
                String[] cols=rows[i].split(" ");
                if (cols[0].isEmpty()){
                    XsgzRecord data=new XsgzRecord();
                    data.setName(cols[1]);
                    data.setSchoolYear(cols[3]);
                    data.setSchoolTerm(cols[4]);
                    // The split removes the suffix from every row except the last, which trim
                    // leaves with no trailing space. For example, "A x Y T First金 B x Y T Second金"
                    // splits into "A x Y T First" and "B x Y T Second金", so the first result gets
                    // the suffix added back and the second keeps its own.
                    if (cols[5].contains("金")) {
                        data.setResult(cols[5]);
                    }else {
                        data.setResult(cols[5] + "金");
                    }
                    list.add(data);
                }else {
                    XsgzRecord data=new XsgzRecord();
                    data.setName(cols[0]);
                    data.setSchoolYear(cols[2]);
                    data.setSchoolTerm(cols[3]);
                    if (cols[4].contains("金")) {
                        data.setResult(cols[4]);
                    }else {
                        data.setResult(cols[4] + "金");
                    }
                    list.add(data);
                }
            }
            XsgzRecordAdapter adapter=new XsgzRecordAdapter(list,this);
            jxjListView.setAdapter(adapter);
        }
    }

    public void showAchievements(){
        ArrayList<XsgzRecord> list = new ArrayList<>();
        if (zcText.length()>0){
            // Drop the table header, then split rows at the "view" link text
            zcText =zcText.replace("班级编号  入学年份","");
            // Each chunk ends just before a link cell's text, so the result column is taken as it
            // stands, with nothing to restore.
            String[] rows= zcText.trim().split("查看");
            for (int i=0;i<rows.length;i++){
                String[] cols=rows[i].split(" ");
                if (cols[0].isEmpty()){
                    XsgzRecord data=new XsgzRecord();
                    data.setName(cols[1]);
                    data.setSchoolYear(cols[3]);
                    data.setSchoolTerm(cols[4]);
                    data.setResult(cols[5]);
                    list.add(data);
                }else {
                    XsgzRecord data=new XsgzRecord();
                    data.setName(cols[0]);
                    data.setSchoolYear(cols[2]);
                    data.setSchoolTerm(cols[3]);
                    data.setResult(cols[4]);
                    list.add(data);
                }
            }
            XsgzRecordAdapter adapter=new XsgzRecordAdapter(list,this);
            zcListView.setAdapter(adapter);
        }
        zcListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsgz_main);
        Toolbar t = (Toolbar) findViewById(R.id.toolbar);
        t.setTitle("");
        setSupportActionBar(t);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // XSGZ_login sets both extras before it starts this activity.
        zcText =intent.getStringExtra("zc");
        jxjText =intent.getStringExtra("jxj");
        initViews();
        // Both methods need the list views that initViews looks up, so they run after it.
        showAchievements();
        showAwards();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
