/*
 * Shows one Entry, passed in the launching Intent as a Serializable under the "entry" extra, by
 * filling its amount, income or expense type, time, category and description into text views.
 * initView must run before init because init writes into the views that initView looks up. The
 * delete action asks for confirmation in an AlertDialog. After confirmation it removes the entry
 * through the application's database manager and closes the screen.
 */
package com.velrevik.jiufang.ui.note;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;
import com.velrevik.jiufang.database.table.Entry;

public class NoteDetailActivity extends BaseActivity {
    ImageView ivBack;
    TextView tvAmount;
    TextView tvType;
    TextView tvDate;
    TextView tvCategory;
    TextView tvDesc;
    TextView tvChange;
    TextView tvDelete;
    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    protected int getFragmentContentId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);
        initView();
        init();
    }

    private void init(){
        // Precondition: the caller put an Entry under "entry". The variable is final so that the
        // nested dialog listener can capture it.
        final Entry entry= (Entry) getIntent().getSerializableExtra("entry");
        // Concatenating with "" hands setText a String; setText with an int argument would look up
        // a string resource instead.
        tvAmount.setText(entry.getAmount()+"");
        // Type 0 is shown as income (收入) and any other value as expense (支出), the same rule
        // NoteFragment.calculate uses for its totals.
        tvType.setText(entry.getType() == 0 ? "收入" : "支出");
        tvDate.setText(entry.getTime());
        tvCategory.setText(entry.getCategoryName());
        // An empty description is shown as 无 (none); getInfo is expected to be non-null here.
        if (entry.getInfo().isEmpty()) {
            tvDesc.setText("无");
        } else {
            tvDesc.setText(entry.getInfo());
        }

        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion only happens from the positive button; the negative button just closes
                // the dialog.
                new AlertDialog.Builder(NoteDetailActivity.this)
                        .setTitle("提示")
                        .setMessage("是否删除此记录")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the same Entry object that was received from the Intent.
                                BaseApplication.getInstance().getDbManager().removeEntry(entry);
                                dialog.dismiss();
                                // Closes the detail screen once its entry has been removed, since
                                // nothing is left to show.
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();


            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initView(){
        ivBack=findViewById(R.id.iv_back);
        tvAmount=findViewById(R.id.tv_amount);
        tvType=findViewById(R.id.tv_type);
        tvDate=findViewById(R.id.tv_date);
        tvCategory=findViewById(R.id.tv_category);
        tvDesc=findViewById(R.id.tv_desc);
        tvChange=findViewById(R.id.tv_change);
        tvDelete=findViewById(R.id.tv_delete);
    }
}
