/*
 * Supplies the three room-editing fragments to a ViewPager, one per tab. All three are built once
 * in the constructor, and the same instance is returned each time its position is requested.
 */
package com.priralor.kvadratm2.Adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.priralor.kvadratm2.Fragments.RoomEditData;
import com.priralor.kvadratm2.Fragments.RoomEditMaterials;
import com.priralor.kvadratm2.Fragments.RoomEditWorks;

public class RoomEditAdapter extends FragmentPagerAdapter {
    private final int numberOfTabs;
    private final RoomEditData roomEditData;
    private final RoomEditWorks roomEditWorks;
    private final RoomEditMaterials roomEditMaterials;

    public RoomEditAdapter(@NonNull FragmentManager fm, int numberOfTabs) {
        // With this behavior only the visible fragment reaches the resumed state, while the others
        // stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.numberOfTabs = numberOfTabs;
        roomEditData = new RoomEditData();
        roomEditWorks = new RoomEditWorks();
        roomEditMaterials = new RoomEditMaterials();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0 is the room data, 1 the works and 2 the materials.
        switch (position) {
            case 0:
                return roomEditData;
            case 1:
                return roomEditWorks;
            case 2:
                return roomEditMaterials;
        }

        return null;
    }

    @Override
    public int getCount() {
        // The tab count comes from the caller and should be no more than the three positions
        // getItem handles.
        return numberOfTabs;
    }
}
