/*
 * Edits one stored course. The caller passes the course's display text, section and weekday as
 * intent extras, and loadCourse looks up the matching row in the course table and fills the shared
 * course_add form with it. The relabelled button gets an EditingClickListener that holds this
 * activity, and updateCourse writes the form back. The original values, with the name derived from
 * the text, stay in fields and act as the key that CourseDao.update uses to find the row to
 * overwrite. For that reason they must not change while the screen is open.
 */
package com.raltetia.cslggroup.JWXT;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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
import com.raltetia.cslggroup.data.DatabaseHelper;
import com.raltetia.cslggroup.greendao.courseDao;
import com.raltetia.cslggroup.util.CourseParser;
import com.raltetia.cslggroup.Util.ToastUtil;

public class Editing_schedule extends BaseActivity {
	private EditText name,location,remark,start_week,end_week;
    private Spinner week_of_day,start_section,end_section,weeks;
    
    private Button update;

    /**
     * These come from the intent extras text, js and week. originSection and originWeekday are
     * matched directly against the jc and xqjmc columns.
     */
    private String originText,originSection,originWeekday;
    
    private String originName;

    private SQLiteDatabase db;
    private DatabaseHelper dh;
    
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
        
        update = findViewById(R.id.update);
        update.setText("修改");
        update.setOnClickListener(new EditingClickListener(this));
    }
    public void loadCourse(){
    	dh = new DatabaseHelper(MyApplication.getAppContext());
		// The handle is kept in the db field and closed at the end of loadCourse, and onCreate
		// checks it again afterwards.
		db = dh.getReadableDatabase();
		// 课程名
		originName = CourseParser.cleanName(originText,0);
		// 查询course表
		Cursor cursor=db.rawQuery("SELECT * FROM course where kcmc=? and jc=? and xqjmc=?", new String[]{originName,originSection,originWeekday});
		cursor.moveToFirst();
		// 移动游标
		if(cursor.moveToFirst()){
			// 获取
			String week=cursor.getString(cursor.getColumnIndex(courseDao.Properties.Xqjmc.columnName));
			String sta_section=cursor.getString(cursor.getColumnIndex(courseDao.Properties.Jc.columnName));
			String courseName=cursor.getString(cursor.getColumnIndex(courseDao.Properties.Kcmc.columnName));
			String teacher=cursor.getString(cursor.getColumnIndex(courseDao.Properties.Xm.columnName));
			String room=cursor.getString(cursor.getColumnIndex(courseDao.Properties.Cdmc.columnName));
			String weekText=cursor.getString(cursor.getColumnIndex(courseDao.Properties.Zcd.columnName));
			// 解析周期
			int weekIndex = CourseParser.parseWeekIndex(weekText)+1;
			// 解析星期
			int xingqi =  CourseParser.parseDayIndex(week)-1;
			// 解析节次
			int[] ciAll =  CourseParser.parseRange(sta_section);
			int ci=ciAll[0];

			int[] zhou =  CourseParser.parseRange(weekText);
			String start_zhou = Integer.toString(zhou[0]);
			String end_zhou = Integer.toString(zhou[1]);
			// 初始化值
			name.setText(courseName);
			location.setText(room);
			remark.setText(teacher);
			start_week.setText(start_zhou);
			end_week.setText(end_zhou);
			// Maps a section number to its pair's spinner position. Section 1 gives 1+0-1 = 0,
			// section 3 gives 1+1-1 = 1, and an even section such as 4 gives 0+2-1 = 1, the same
			// pair as section 3.
			start_section.setSelection(ci%2+ci/2-1);
			end_section.setSelection(ciAll[1]%2+ciAll[1]/2-1);
			week_of_day.setSelection(xingqi);
			weeks.setSelection(weekIndex);
			
			cursor.close();
		}
		// 查询完成后记得要结束以释放内存
		if(db.isOpen()){
			db.close();
		}
    }

    public void updateCourse(){
        CourseInfo courseInfo = new CourseInfo();
        // 周、星期、节次
        String week = start_week.getText().toString()+"-"+end_week.getText().toString()+"周"+"("+weeks.getSelectedItem().toString()+")";
        String weekDays = week_of_day.getSelectedItem().toString();
        String section = start_section.getSelectedItem().toString()+"-"+ end_section.getSelectedItem().toString()+"节";
        //实例化课程管理类
        CourseDao courseDao=new CourseDao(MyApplication.getAppContext());
        // The checks run in order and only the first failure is shown. Unlike adding, the section
        // range is neither checked nor split into pairs, so the full chosen section is passed as
        // it is.
        if(name.getText().toString().isEmpty()) {
        	ToastUtil.showShort("请填写课程名！");
        }else if(location.getText().toString().isEmpty()){
        	ToastUtil.showShort("请填写上课地点！");
        }else if(section.isEmpty()) {
        	ToastUtil.showShort("请填写上课时间！");
        }else if(weekDays.isEmpty()) {
        	ToastUtil.showShort("请填写课程星期！");
        }
        else if(!name.getText().toString().isEmpty()&&!location.getText().toString().isEmpty()&&
        		location.getText().toString()!=null&&!section.isEmpty()&&
        		section!=null&&!weekDays.isEmpty()&&weekDays!=null) {
        	//把页面的信息设置到课程Model类中
            courseInfo.setWeekday(weekDays);
            courseInfo.setName(name.getText().toString());
            courseInfo.setRemark(remark.getText().toString());
            courseInfo.setLocation(location.getText().toString());
            courseInfo.setSection(section);
            courseInfo.setWeeks(week);
            //更新数据库中的原课程
            courseDao.update(courseInfo,originName,originSection,originWeekday);
        	ToastUtil.showShort("课程："+name.getText().toString()+" 编辑成功！");
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.course_add);
  
        Toolbar toolbar=findViewById(R.id.toolBar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    	Intent intent = getIntent();
    	originText = intent.getStringExtra("text");
    	originSection = intent.getStringExtra("js");
    	originWeekday = intent.getStringExtra("week");

    	// bindViews must run first because loadCourse writes into the bound fields. loadCourse
    	// also creates db, so the isOpen check below depends on it having run.
    	bindViews();
    	loadCourse();
    	// 查询完成后记得要结束以释放内存
    	if(db.isOpen()){
    		db.close();
    	}
    }
    /**
     * 实现返回界面的功能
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
