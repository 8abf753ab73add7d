/*
 * The radio group's checked id is mapped to a tab index. showTab hides the current fragment, then
 * either adds the chosen one on first use or shows it again. Once the first tab is shown, onCreate
 * asks LoginTask for the shop info.
 */
package com.lormetor.feigeshangjia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.lormetor.base.BaseFragmentActivity;
import com.lormetor.feigeshangjia.Logintask.LoginTask;

/**
 * The main screen: four tabs, orders (Fragment1), scan (Fragment2), goods (Fragment3) and shop
 * (Fragment4). A tab's fragment is made the first time it is chosen and kept after that.
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Indexes 0 to 3 follow the order of the checks in onCheckedChanged; a slot stays null until
     * its tab is first chosen.
     */
    private final Fragment[] tabs = new Fragment[4];
    /**
     * -1 until the first tab is shown, so that first showTab has nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup group = (RadioGroup) findViewById(R.id.main_tabs);
        group.setOnCheckedChangeListener(this);
        showTab(0);
        new LoginTask().getShopInfoTask(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.tab_order) {
            showTab(0);
        } else if (checkedId == R.id.tab_scan) {
            showTab(1);
        } else if (checkedId == R.id.tab_goods) {
            showTab(2);
        } else if (checkedId == R.id.tab_shop) {
            showTab(3);
        }
    }

    private void showTab(int index) {
        // Choosing the tab already shown does nothing, so no empty transaction is committed.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(tabs[current]);
        }
        // Fragments are only hidden, never removed, so each keeps its state between switches.
        if (tabs[index] == null) {
            tabs[index] = index == 0 ? new Fragment1() : index == 1 ? new Fragment2()
                    : index == 2 ? new Fragment3() : new Fragment4();
            transaction.add(R.id.main_content, tabs[index]);
        } else {
            transaction.show(tabs[index]);
        }
        transaction.commit();
        current = index;
    }
}
