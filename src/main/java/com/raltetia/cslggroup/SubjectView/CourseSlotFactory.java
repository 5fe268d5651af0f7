/*
 * Turns course records into CourseSlot entries for the timetable. loadWhoOneSlots and
 * loadWhoZeroSlots query the course table through MyApplication's DaoSession, keeping rows whose
 * Who property equals 1 or 0. buildSlots takes a list that was already fetched. All three then run
 * the same conversion: each record's period string is split on commas into one slot per segment,
 * and its week string is expanded by parseWeeks into explicit week numbers. MyApplication.onCreate
 * must have run first so that the session exists.
 */
package com.raltetia.cslggroup.SubjectView;

import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.RegexUtil;
import com.raltetia.cslggroup.bean.course;
import com.raltetia.cslggroup.greendao.courseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CourseSlotFactory {
    /**
     * 从数据库读取Who为1的课程并转换为课表项
     */
    static List<CourseSlot> loadWhoOneSlots() {
        // A new Random per call means the extra ids are not repeatable between loads.
        List<CourseSlot> slots = new ArrayList<>();
        Random random = new Random();
        // Runs synchronously on the calling thread and returns every matching row at once.
        List<course> list = MyApplication.getDaoSession().getCourseDao()
                .queryBuilder()
                .where(courseDao.Properties.Who.eq(1)).build().list();
        // An empty result skips the loop and returns an empty list, never null.
        if(list.size() > 0){
            for(int i = 0; i < list.size(); i++){
                int day = list.get(i).getXqj(); // 星期几
                String XNM = list.get(i).getXnm(); // 学年
                String jc = list.get(i).getJc(); // 节次
                String kcmc = list.get(i).getKcmc(); // 课程名称
                String xm = list.get(i).getXm(); // 任课老师姓名
                String room = list.get(i).getCdmc(); // 上课的教室
                String weekList = list.get(i).getZcd(); // 周次

                // jc is dereferenced without a check, so every record needs a non-null period
                // string.
                if(jc.contains(",") == true){ // 多段节次，逗号分隔
                    String []jcs = jc.split(",");
                    for(String j: jcs){
                        // Only the first two returned numbers are read, as first and last period;
                        // if they are 3 and 5, start is 3 and step is 3.
                        int [] jc_ = RegexUtil.parseNumbers(j);
                        int start = jc_[0];
                        int step = jc_[1] - jc_[0] + 1;
                        CourseSlot slot = new CourseSlot(XNM, kcmc, room, xm, parseWeeks(weekList),
                                start, step, day, random.nextInt(20), weekList);
                        slots.add(slot);
                    }
                }else { // 单段节次
                    int [] jc_ = RegexUtil.parseNumbers(jc);
                    int start = jc_[0];
                    int step = jc_[1] - jc_[0] + 1;
                    CourseSlot slot = new CourseSlot(XNM, kcmc, room, xm, parseWeeks(weekList),
                            start, step, day, random.nextInt(20), weekList);
                    slots.add(slot);
                }
            }
        }
        return slots;
    }

    /**
     * Same conversion as loadWhoOneSlots, but for rows whose Who is 0, and it can be called from
     * outside the package.
     */
    public static List<CourseSlot> loadWhoZeroSlots() {
        List<CourseSlot> slots = new ArrayList<>();
        Random random = new Random();
        List<course> list = MyApplication.getDaoSession().getCourseDao()
                .queryBuilder()
                .where(courseDao.Properties.Who.eq(0)).build().list();
        if(list.size() > 0){
            for(int i = 0; i < list.size(); i++){
                int day = list.get(i).getXqj(); // 星期几
                String XNM = list.get(i).getXnm(); // 学年
                String jc = list.get(i).getJc(); // 节次
                String kcmc = list.get(i).getKcmc(); // 课程名称
                String xm = list.get(i).getXm(); // 任课老师姓名
                String room = list.get(i).getCdmc(); // 上课的教室
                String weekList = list.get(i).getZcd(); // 周次

                if(jc.contains(",") == true){ // 多段节次，逗号分隔
                    String []jcs = jc.split(",");
                    for(String j: jcs){
                        int [] jc_ = RegexUtil.parseNumbers(j);
                        int start = jc_[0];
                        int step = jc_[1] - jc_[0] + 1;
                        CourseSlot slot = new CourseSlot(XNM, kcmc, room, xm, parseWeeks(weekList),
                                start, step, day, random.nextInt(20), weekList);
                        slots.add(slot);
                    }
                }else { // 单段节次
                    int [] jc_ = RegexUtil.parseNumbers(jc);
                    int start = jc_[0];
                    int step = jc_[1] - jc_[0] + 1;
                    CourseSlot slot = new CourseSlot(XNM, kcmc, room, xm, parseWeeks(weekList),
                            start, step, day, random.nextInt(20), weekList);
                    slots.add(slot);
                }
            }
        }
        return slots;
    }


    /**
     * Performs no query, so the caller controls which rows are included; list must be non-null.
     */
    public static List<CourseSlot> buildSlots(List<course> list) {
        List<CourseSlot> slots = new ArrayList<>();
        Random random = new Random();
        if(list.size() > 0){
            for(int i = 0; i < list.size(); i++){
                int day = list.get(i).getXqj(); // 星期几
                String XNM = list.get(i).getXnm(); // 学年
                String jc = list.get(i).getJc(); // 节次
                String kcmc = list.get(i).getKcmc(); // 课程名称
                String xm = list.get(i).getXm(); // 任课老师姓名
                String room = list.get(i).getCdmc(); // 上课的教室
                String weekList = list.get(i).getZcd(); // 周次

                if(jc.contains(",") == true){ // 多段节次，逗号分隔
                    String []jcs = jc.split(",");
                    for(String j: jcs){
                        int [] jc_ = RegexUtil.parseNumbers(j);
                        int start = jc_[0];
                        int step = jc_[1] - jc_[0] + 1;
                        CourseSlot slot = new CourseSlot(XNM, kcmc, room, xm, parseWeeks(weekList),
                                start, step, day, random.nextInt(20), weekList);
                        slots.add(slot);
                    }
                }else { // 单段节次
                    int [] jc_ = RegexUtil.parseNumbers(jc);
                    int start = jc_[0];
                    int step = jc_[1] - jc_[0] + 1;
                    CourseSlot slot = new CourseSlot(XNM, kcmc, room, xm, parseWeeks(weekList),
                            start, step, day, random.nextInt(20), weekList);
                    slots.add(slot);
                }
            }
        }
        return slots;
    }

    /**
     * 解析周次信息，比如"1,2,3"或者"1-3,5,7"
     */
    static List<Integer> parseWeeks(String weekStr) {
        List<Integer> list = new ArrayList<>();
        // Null or empty input gives an empty list, which ends the recursion below.
        if (weekStr == null || weekStr.length() == 0) return list;
        // Mixed lists such as "1-3,5" are split on commas, and each piece is parsed again by the
        // branches below.
        if (weekStr.contains(",") && weekStr.contains("-")) {
            // 1,2,3,4-8
            String[] splits = weekStr.split(",");
            for (String split : splits) {
                list.addAll(parseWeeks(split));
            }
        } else {
            if (weekStr.contains("-")) {
                // 1-6周 7-9周 单 双 ...
                if(weekStr.contains("单")){
                    int[] s = RegexUtil.parseNumbers(weekStr);
                    // Odd weeks only: an even first number starts at the next week.
                    for(int j = s[0] + 1 - s[0] % 2 ; j <= s[1]; j = j + 2){
                        list.add(j);
                    }
                }else if( weekStr.contains("双")){
                    int [] s = RegexUtil.parseNumbers(weekStr);
                    // Even weeks only: an odd first number starts at the next week.
                    for(int j = s[0] + s[0] % 2; j <= s[1]; j = j + 2){
                        list.add(j);
                    }
                }
                else {
                    // A plain range such as 4 to 8 adds 4, 5, 6, 7 and 8.
                    int[] s = RegexUtil.parseNumbers(weekStr);
                    int start = s[0];
                    int end = s[1];
                    for (int j = start; j <= end; j++) {
                        list.add(j);
                    }
                }
            } else {
                // 不含区间的数字
                int[] s = RegexUtil.parseNumbers(weekStr);
                for (int i : s) {
                    list.add(i);
                }
            }
        }
        return list;
    }

}
