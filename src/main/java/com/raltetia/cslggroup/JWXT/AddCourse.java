/*
 * Lets the user enter a new course on the course_add layout and stores it through CourseDao.
 * onCreate binds the views and gives the submit button an AddCourseClickListener that holds this
 * activity. saveCourse builds the week and section strings from the text fields and spinners,
 * checks them, and then writes one record for each two-section block. The home item in the options
 * menu only finishes the activity.
 */
package com.raltetia.cslggroup.JWXT;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.data.CourseDao;
import com.raltetia.cslggroup.data.CourseInfo;
import com.raltetia.cslggroup.util.CourseParser;
import com.raltetia.cslggroup.Util.ToastUtil;

//添加课程的活动
public class AddCourse extends BaseActivity {
    private EditText name,location,remark,start_week,end_week;
    private Spinner week_of_day,start_section,end_section,weeks;
    private Button addCourse;

    /**
     * AddCourseHandler is given this activity, so it can reach the activity's members.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new AddCourseHandler(this);
    private final int modeFirst = 1;
    private final int modeSecond = 2;



    public void bindViews(){
        name = findViewById(R.id.name);
        location = findViewById(R.id.location);
        remark = findViewById(R.id.remark);
        start_week = findViewById(R.id.start_week);
        end_week = findViewById(R.id.end_week);

        week_of_day = findViewById(R.id.week_of_day);
        start_section =findViewById(R.id.start_section);
        end_section = findViewById(R.id.end_section);
        weeks = findViewById(R.id.weeks);

        // The submit button uses the update id because this screen shares the course_add layout
        // with the editing screen.
        addCourse = findViewById(R.id.update);
    }
    public void saveCourse(){
        CourseInfo courseInfo = new CourseInfo();

        // The weeks become a string such as 1-16周(X), where X is the chosen weeks item. parseRange
        // below reads the start and end back out of this same string, so the format must stay
        // readable by it.
        String week = start_week.getText().toString()+"-"+end_week.getText().toString()+"周"+"("+weeks.getSelectedItem().toString()+")";
        String weekDays = week_of_day.getSelectedItem().toString();
        String section = start_section.getSelectedItem().toString()+"-"+ end_section.getSelectedItem().toString()+"节";
        int[] start_end = CourseParser.parseRange(section);
        int[] start_end_week = CourseParser.parseRange(week);
        //实例化课程管理类
        CourseDao courseDao=new CourseDao(MyApplication.getAppContext());
        if(name.getText().toString().isEmpty()||name.getText().toString()==null){
            ToastUtil.showShort("请填写课程名！");
            return;
        }
        if(location.getText().toString().isEmpty()||location.getText().toString()==null){
            ToastUtil.showShort("请填写上课地点！");
            return;
        }
        if(section.isEmpty()||section==null) {
            ToastUtil.showShort("请填写上课时间！");
            return;
        }
        if(weekDays.isEmpty()||weekDays==null){
            ToastUtil.showShort("请填写课程星期！");
            return;
        }
        if(week.isEmpty()||week==null){
            ToastUtil.showShort("请填写课程周数范围！");
            return;
        }
        //课程结束节数小于课程开始节数
        if(start_end[1]-start_end[0]<=0){
            ToastUtil.showShort("课程节数区间错误！");
            return;
        }
        //课程结束周小于课程开始周
        if(start_end_week[1]-start_end_week[0]<=0){
            ToastUtil.showShort("课程周数区间错误！");
            return;
        }
        //默认老师为一个空格
        if(remark.getText().toString().isEmpty()||remark.getText().toString()==null){
            remark.setText(" ");
        }
        //合成两节课
        int num = (start_end[1]-start_end[0]+1)/2;
        for (int j=0;j<num;j++){
            int c = start_end[0]+j*2;
            String sections=c+"-"+(c+1)+"节";
            //把页面的信息设置到课程Model类中
            courseInfo.setWeekday(weekDays);
            courseInfo.setName(name.getText().toString());
            courseInfo.setRemark(remark.getText().toString());
            courseInfo.setLocation(location.getText().toString());
            courseInfo.setSection(sections);
            courseInfo.setWeeks(week);
            //添加进数据库
            courseDao.insert(courseInfo);
        }
        ToastUtil.showShort("课程："+name.getText().toString()+"添加成功！");
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.course_add);

        Toolbar toolbar=findViewById(R.id.toolBar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bindViews();//绑定view

        //添加课程的监听
        addCourse.setOnClickListener(new AddCourseClickListener(this));
    }

    /**
     * 定制了返回键
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
