package com.priralor.kvadratm2.ui.welcome;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The pages of the welcome screen, one per tab. WelcomeActivity closes itself when the fab is
 * pressed on the last page.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TAB_TITLES = new String[]{
            "Помещения",
            "Работы и материалы",
            "Сметы"
    };

    private static final String[] TAB_TEXTS = new String[]{
            "Добавьте объект и его помещения: задайте размеры стен, окна и двери, и площади посчитаются сами.",
            "Выберите работы для каждого помещения и материалы к ним, с ценами из своего справочника или каталога.",
            "Получите смету, акт выполненных работ и счёт на материалы в PDF или Excel и отправьте их заказчику."
    };

    // The context is not needed: the page texts are kept here.
    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return PlaceholderFragment.newInstance(TAB_TITLES[position], TAB_TEXTS[position]);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return TAB_TITLES[position];
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
