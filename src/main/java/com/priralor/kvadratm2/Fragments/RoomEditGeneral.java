package com.priralor.kvadratm2.Fragments;

import androidx.fragment.app.Fragment;

/**
 * Фрагмент главной страницы редактирования комнаты
 */
public class RoomEditGeneral extends Fragment {
}
