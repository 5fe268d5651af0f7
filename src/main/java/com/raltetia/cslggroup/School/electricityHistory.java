/*
 * Lists every saved room electricity reading from the local database and lets the user wipe them.
 * initViews sets up the toolbar, column headers and clear button, and must run before loadHistory,
 * which needs listView. A long press deletes all rows and reloads, which leaves an empty list.
 */
package com.raltetia.cslggroup.School;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.UI.RoomElectricityAdapter;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.bean.roomElectricity;

import java.util.List;
import java.util.Objects;

public class electricityHistory extends BaseActivity {
    private ListView listView;
    private void initViews(){
        Toolbar toolbar = findViewById(R.id.app_bar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        TextView clear=findViewById(R.id.set);
        TextView name=findViewById(R.id.name);
        TextView yue=findViewById(R.id.yue);
        TextView time=findViewById(R.id.time);
        name.setText("宿舍");
        yue.setText("剩余电量");
        time.setText("查询时间");
        clear.setText(getResources().getString(R.string.clear));
        // A short tap only hints that clearing needs a long press.
        clear.setOnClickListener(v -> {
            ToastUtil.showShort("长按清空");
        });
        clear.setVisibility(View.VISIBLE);
        // Returning true consumes the long press, so the short-tap hint does not also fire.
        clear.setOnLongClickListener(v -> {
            MyApplication.getDaoSession().getRoomElectricityDao().deleteAll();
            loadHistory();
            return true;
        });
        listView=findViewById(R.id.list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electricity_history);
        initViews();
        loadHistory();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return  super.onOptionsItemSelected(item);
    }
    @SuppressLint("SetTextI18n")
    private void loadHistory() {
        List<roomElectricity>roomElectricities=MyApplication.getDaoSession().getRoomElectricityDao().loadAll();
        RoomElectricityAdapter adapter=new RoomElectricityAdapter(roomElectricities,this);
        listView.setAdapter(adapter);
    }
}
