/*
 * Shows the data handed over by XSGZ_login in two lists: the joined cell text under "zc" and the
 * one under "jxj". onCreate reads both extras, and bindViews sets the column headers.
 * loadAchievements and loadScholarships then turn each flat, space-separated string into Jxj rows
 * for ScholarshipAdapter. Tapping an achievement row parses the same string again and shows every
 * field of that row in a dialog.
 */
package com.raltetia.cslggroup.ZCJXJ;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyListView;
import com.raltetia.cslggroup.UI.ScholarshipAdapter;
import com.raltetia.cslggroup.UI.InfoAdapter;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.bean.Jxj;
import com.raltetia.cslggroup.model.StringPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class XSGZ_main extends BaseActivity {
    /**
     * Raw strings from the Intent extras; either one is null when XSGZ_login sent no extras.
     */
    private String achievementData,scholarshipData;
    private MyListView xs_feedback_listView,xs_prize_listView;
    private void bindViews() {
        xs_feedback_listView = (MyListView)  findViewById(R.id.xs_feedback_listView);
        xs_prize_listView = (MyListView)  findViewById(R.id.xs_prize_listView);
        TextView achievementYear = findViewById(R.id.zc_year);
        TextView achievementSxq = findViewById(R.id.zc_semester);
        TextView achievementZcjd = findViewById(R.id.zc_zc);
        TextView achievementLevel =findViewById(R.id.zc_level);
        // The achievement list reuses generic header views, so their labels are set here in code.
        achievementLevel.setText("姓名");achievementYear.setText("学年");
        achievementZcjd.setText("综测");achievementSxq.setText("学期");
    }
    /**
     * Rows are separated by the "查看" link text that ends each table row, and fields by single
     * spaces. Each row's columns 0, 2, 3 and 4 fill xm, xn, xq and zc; column 1 is skipped in the
     * list and shown only in the detail dialog.
     */
    public void loadAchievements(){
        ArrayList<Jxj> data = new ArrayList<>();
        if(achievementData!=null&&achievementData.length()>0) {
            // Removes the table header text so it does not join the first row.
            achievementData = achievementData.replace("班级编号  入学年份", "");
            // Java's split drops trailing empty strings, so the final "查看" adds no empty row.
            String[] student_Achievements = achievementData.trim().split("查看");
            for (String student_Achievement : student_Achievements) {
                String[] tempStrings = student_Achievement.split(" ");
                // Every row after the first starts with the space that followed "查看", so its first
                // token is empty and the fields shift by one. For example, " Li 001 Y S 88" splits
                // to ["", "Li", "001", "Y", "S", "88"], giving xm "Li" and zc "88".
                if (tempStrings[0].isEmpty()) {
                    Jxj scholarship=new Jxj();
                    scholarship.setXm(tempStrings[1]);scholarship.setXn(tempStrings[3]);
                    scholarship.setXq(tempStrings[4]);scholarship.setZc(tempStrings[5]);
                    data.add(scholarship);
                }else{
                    Jxj scholarship=new Jxj();
                    scholarship.setXm(tempStrings[0]);scholarship.setXn(tempStrings[2]);
                    scholarship.setXq(tempStrings[3]);scholarship.setZc(tempStrings[4]);
                    data.add(scholarship);
                }
            }
            ScholarshipAdapter xs_achievement=new ScholarshipAdapter(data,this);
            xs_feedback_listView.setAdapter(xs_achievement);
            // The clicked position matches a row index, because the list was built from the same
            // split in the same order.
            xs_feedback_listView.setOnItemClickListener((parent, v, position, id) -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_xsgz_detail, null);
                builder.setView(dialogView); TextView titleView = dialogView.findViewById(androidx.media.R.id.title); titleView.setText("综测详情");
                ListView listView = dialogView.findViewById(R.id.two_listView);
                Dialog dialog = builder.show();
                UiUtil.adjustDialogWidth(dialog,this);
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                // The 23 labels line up with the first 23 tokens of a row; label 1 goes with the
                // column the list skips.
                String[] titles = {"姓名：\t", "学号：\t", "学年：\t","学期：\t", "综测成绩：\t", "班级排名：\t", "学习成绩：\t", "两课成绩：\t","体育成绩：\t", "双学小组：\t", "社会实践：\t","班团活动：\t", "宿舍文明：\t", "行为修养：\t","义工活动：\t", "上课出勤：\t", "经典阅读：\t","体育竞赛：\t", "智育成绩：\t", "德育成绩：\t","体育成绩：\t", "加分：\t", "减分：\t"};
                List<StringPair> contents = new ArrayList<>();
                StringBuilder copyContent=new StringBuilder();
                if(achievementData!=null&&achievementData.length()>0) {
                    // Repeating the replace has no effect once the header text is gone; it only
                    // guards the parse.
                    achievementData = achievementData.replace("班级编号  入学年份", "");
                    String[] detail_Achievements = achievementData.trim().split("查看");
                    String[] tempStrings = detail_Achievements[position].split(" ");
                    // Same leading-empty-token shift as in the list: with the offset, tokens 1 to
                    // 23 are read instead of 0 to 22.
                    if (tempStrings[0].isEmpty()) {
                        for (int i=0;i<23;i++){
                            contents.add(new StringPair(titles[i],tempStrings[i + 1]));
                            copyContent.append(titles[i]).append(tempStrings[i + 1]).append("\n");
                        }
                    } else {
                        for (int i=0;i<23;i++){
                            contents.add(new StringPair(titles[i],tempStrings[i]));
                            copyContent.append(titles[i]).append(tempStrings[i]).append("\n");
                        }
                    }
                    InfoAdapter infoAdapter = new InfoAdapter(contents, this);
                    listView.setAdapter(infoAdapter);
                }
            });
        }
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); setContentView(R.layout.activity_xsgz_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar); toolbar.setTitle(""); setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // Both strings must be read before loadAchievements and loadScholarships run.
        Intent intent=getIntent();achievementData=intent.getStringExtra("zc");scholarshipData=intent.getStringExtra("jxj");

        bindViews();
        loadAchievements();
        loadScholarships();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**********************************************************************************************\
     ************************************** 自定义方法 ssssssssssssssssssssssssssssssssssssssssssss
     \**********************************************************************************************/

    public void loadScholarships(){
        // Rows end with a field ending in "金", so splitting on "金 " separates them but also strips
        // that character from every row except the last. After trim, the last one has no trailing
        // space to match.
        ArrayList<Jxj> data = new ArrayList<>();
        if(scholarshipData!=null&&scholarshipData.length()>0) {
            // For "A 1 Y S 一等金 B 2 Y S 二等金" the pieces are "A 1 Y S 一等" and " B 2 Y S 二等金". The
            // second piece starts with a space, so it takes the shifted branch.
            String[] scholarships = scholarshipData.trim().split("金 ");
            for (String temp : scholarships) {
                String[] tempStrings = temp.split(" ");
                if (tempStrings[0].isEmpty()) {
                    Jxj scholarship = new Jxj();
                    scholarship.setXm(tempStrings[1]);
                    scholarship.setXn(tempStrings[3]);
                    scholarship.setXq(tempStrings[4]);
                    // Adds back the "金" the split removed, while the last row keeps its own; both
                    // rows in the example end up with a value ending in "金".
                    if(tempStrings[5].contains("金"))
                        scholarship.setZc(tempStrings[5]);
                    else
                        scholarship.setZc(tempStrings[5]+"金");
                    data.add(scholarship);
                } else {
                    Jxj scholarship = new Jxj();
                    scholarship.setXm(tempStrings[0]);
                    scholarship.setXn(tempStrings[2]);
                    scholarship.setXq(tempStrings[3]);
                    if(tempStrings[4].contains("金"))
                        scholarship.setZc(tempStrings[4]);
                    else
                        scholarship.setZc(tempStrings[4]+"金");
                    data.add(scholarship);
                }
            }
            ScholarshipAdapter xs_scholarship =new ScholarshipAdapter(data,this);
            xs_prize_listView.setAdapter(xs_scholarship);
        }
    }

}
