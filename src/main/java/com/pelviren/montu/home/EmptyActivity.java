/*
 * Hosts one fragment chosen at run time. It reads a title and a fragment class name from the
 * launching intent and sets the title. It then creates the fragment by calling the class's static
 * getInstance(String) through reflection and adds it to the container.
 */
package com.pelviren.montu.home;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelviren.montu.R;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.BaseFragment;

import java.lang.reflect.Method;

public class EmptyActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        ButterKnife.bind(this);
        initToolBar(toolbar);
        initData();
    }

    private void initData() {
        String title = getIntent().getStringExtra("key_activity_title");
        setTitle(title);

        String fragClassName = getIntent().getStringExtra("key_fragment_class_name");
        try {
            // The fragment class must expose a static getInstance(String) factory
            Class cls = Class.forName(fragClassName);
            Method method = cls.getMethod("getInstance", String.class);
            // The receiver is null because getInstance is static; the title is passed as its only
            // argument.
            BaseFragment frag = (BaseFragment) method.invoke(null, title);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, frag).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
