/*
 * Shows and edits the personal profile held by PersonalViewModel, reacting to its observable
 * fields through callbacks registered in onCreateView and removed in onDestroyView. The view model
 * asks for work by setting its action code: the fragment closes the activity, opens a dialog to
 * edit the Instagram, VK or YouTube link, or launches a gallery picker, then resets the code to 0.
 * A picked image is shown at once and written to logo_temp.jpg in the private "logos" directory.
 * The view model renames that file to logo.jpg on save, and logo.jpg is the file read back the
 * next time the view is created.
 */
package com.priralor.kvadratm2.activity.ui.personal;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.priralor.kvadratm2.R;
import com.priralor.kvadratm2.databinding.PersonalFragmentBinding;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PersonalFragment extends Fragment {

	private PersonalViewModel mViewModel;
	PersonalFragmentBinding binding;
	AlertDialog dialog;
	ImageView logo;
	/**
	 * Kept in fields so onDestroyView can remove exactly the instances that were registered.
	 */
	private Observable.OnPropertyChangedCallback actionCallback, statusCallback, instagramCallback, vkCallback, youtubeCallback;

	public static PersonalFragment newInstance() {
		return new PersonalFragment();
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		binding = DataBindingUtil.inflate(inflater, R.layout.personal_fragment, container, false);
		mViewModel = new ViewModelProvider(this).get(PersonalViewModel.class);
		// The view model outlives the view, so these callbacks must be removed in onDestroyView or
		// they would keep firing against a destroyed view.
		mViewModel.action.addOnPropertyChangedCallback(actionCallback = new ActivityActions());
		mViewModel.status.addOnPropertyChangedCallback(statusCallback = new onStatusChanged());
		mViewModel.instagram.addOnPropertyChangedCallback(instagramCallback = new Observable.OnPropertyChangedCallback() {
			@Override
			public void onPropertyChanged(Observable observable, int i) {
				// A non-empty link clears the gray tint, and an empty string applies it.
				String name = ((ObservableField<String>) observable).get();
				setInstagramTint((name.length() > 0));
			}

		});

		mViewModel.vk.addOnPropertyChangedCallback(vkCallback = new Observable.OnPropertyChangedCallback() {
			@Override
			public void onPropertyChanged(Observable observable, int i) {
				String name = ((ObservableField<String>) observable).get();
				setVkTint((name.length() > 0));
			}

		});

		mViewModel.youtube.addOnPropertyChangedCallback(youtubeCallback = new Observable.OnPropertyChangedCallback() {
			@Override
			public void onPropertyChanged(Observable observable, int i) {
				String name = ((ObservableField<String>) observable).get();
				setYoutubeTint((name.length() > 0));
			}

		});
		binding.setViewmodel(mViewModel);
		return binding.getRoot();
	}

	@Override
	public void onDestroyView () {
		mViewModel.action.removeOnPropertyChangedCallback(actionCallback);
		mViewModel.status.removeOnPropertyChangedCallback(statusCallback);
		mViewModel.instagram.removeOnPropertyChangedCallback(instagramCallback);
		mViewModel.vk.removeOnPropertyChangedCallback(vkCallback);
		mViewModel.youtube.removeOnPropertyChangedCallback(youtubeCallback);
		super.onDestroyView();
	}

	@Override
	public void onViewCreated (@NonNull View view, @Nullable Bundle savedInstanceState) {
		// The logo view is looked up in the hosting activity and reused by onActivityResult when a
		// new image is picked.
		logo = getActivity().findViewById(R.id.logo);
		// The image is loaded only when the saved flag says a custom logo exists. getLogo returns
		// null when logo.jpg is absent, which leaves the layout's default image.
		if (mViewModel.logo.get()) {
			Bitmap b = getLogo();
			if (b != null) {
				logo.setImageBitmap(b);
			}
		}
		super.onViewCreated(view, savedInstanceState);
		// Sets the starting tint, because the field callbacks fire only on later changes.
		setInstagramTint((mViewModel.instagram.get().length() > 0));
		setVkTint((mViewModel.vk.get().length() > 0));
		setYoutubeTint((mViewModel.youtube.get().length() > 0));
	}

	/**
	 * A null tint list shows the icon in its own colors, and the gray tint marks the link as
	 * unset. The VK and YouTube setters follow the same rule.
	 */
	private void setInstagramTint (Boolean b) {
		if (b) {
			((ImageButton) getActivity().findViewById(R.id.instagram)).setImageTintList(null);
		} else {
			((ImageButton) getActivity().findViewById(R.id.instagram)).setImageTintList(ContextCompat.getColorStateList(getActivity(), R.color.gray));
		}
	}

	private void setVkTint (Boolean b) {
		if (b) {
			((ImageButton) getActivity().findViewById(R.id.vk)).setImageTintList(null);
		} else {
			((ImageButton) getActivity().findViewById(R.id.vk)).setImageTintList(ContextCompat.getColorStateList(getActivity(), R.color.gray));
		}
	}

	private void setYoutubeTint (Boolean b) {
		if (b) {
			((ImageButton) getActivity().findViewById(R.id.youtube)).setImageTintList(null);
		} else {
			((ImageButton) getActivity().findViewById(R.id.youtube)).setImageTintList(ContextCompat.getColorStateList(getActivity(), R.color.gray));
		}
	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK, including backing out of the picker, only shows a toast
		// and leaves the logo as it was.
		if (resultCode == Activity.RESULT_OK) {
			try {
				final Uri imageUri = data.getData();
				final InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri);
				final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
				try { imageStream.close(); } catch (IOException e) { e.printStackTrace(); }

				logo.setImageBitmap(selectedImage);

				// Only the temporary file is written here, so leaving without saving keeps the
				// committed logo.jpg. Setting the flag makes onSave promote the temporary file.
				saveToInternalStorage(  selectedImage);
				mViewModel.logo.set(true);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(getActivity(), "You haven't picked Image",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Overwrites logo_temp.jpg with a JPEG at quality 80 and returns the absolute path of the
	 * "logos" directory.
	 */
	private String saveToInternalStorage(Bitmap bitmapImage){
		ContextWrapper cw = new ContextWrapper(getActivity().getApplicationContext());
		File directory = cw.getDir("logos", Context.MODE_PRIVATE);
		File mypath=new File(directory,"logo_temp.jpg");

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(mypath);

			bitmapImage.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return directory.getAbsolutePath();
	}

	/**
	 * Reads the committed logo.jpg, not the temporary pick. Returns null when the file is missing,
	 * and BitmapFactory.decodeStream also yields null for data it cannot decode.
	 */
	private Bitmap getLogo() {

		ContextWrapper cw = new ContextWrapper(getActivity().getApplicationContext());
		File directory = cw.getDir("logos", Context.MODE_PRIVATE);
		File file = new File(directory,"logo.jpg");
		Bitmap b;
		try {
			FileInputStream fis = new FileInputStream(file);
			b = BitmapFactory.decodeStream(fis);
			try { fis.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		catch (FileNotFoundException e) {
			b = null;
		}
		return b;
	}


	/**
	 * Dispatches the view model's action code: 0 does nothing, 1 finishes the activity, 2 to 4
	 * open the link dialog for Instagram, VK or YouTube, and 5 opens the image picker.
	 */
	class ActivityActions extends Observable.OnPropertyChangedCallback {
		@Override
		public void onPropertyChanged (Observable observable, int i) {
			Integer action = ((ObservableInt)observable).get();
			switch (action) {
				case 0:
					break;
				case 1:
					getActivity().finish();
					break;
				case 2:
				case 3:
				case 4:
					View main = LayoutInflater.from(getContext()).inflate(R.layout.dialog_social, null);
					// The dialog is prefilled with the current link, and the same action code is
					// later passed to onSocial so the edit lands in the matching field.
					if (action == 2)
						((TextView)main.findViewById(R.id.link)).setText(mViewModel.instagram.get());
					else if (action == 3)
						((TextView)main.findViewById(R.id.link)).setText(mViewModel.vk.get());
					else if (action == 4)
						((TextView)main.findViewById(R.id.link)).setText(mViewModel.youtube.get());

					main.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick (View view) {
							// onSocial stores the text in the matching field, which fires that
							// field's tint callback and regrays or ungrays the button.
							mViewModel.onSocial(((TextView)main.findViewById(R.id.link)).getText().toString(), action);
							mViewModel.action.set(0);
							dialog.cancel();
						}
					});

					main.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick (View view) {
							mViewModel.action.set(0);
							dialog.cancel();
						}
					});

					dialog = new AlertDialog.Builder(getContext()).create();
					dialog.setView(main);
					dialog.show();
					break;
				case 5:
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					photoPickerIntent.setType("image/*");
					// The picked image comes back through onActivityResult.
					startActivityForResult(photoPickerIntent, 1);
					break;
			}
			// ObservableInt notifies only when its value changes, so the code is reset to 0 after
			// each action. Without it, pressing the same button twice would not fire again. The
			// reset re-enters this handler with 0, which falls into the empty case.
			mViewModel.action.set(0);
		}
	}

	/**
	 * Shows an error toast for status codes 100, 101 and 102 and ignores every other value.
	 */
	private class onStatusChanged extends Observable.OnPropertyChangedCallback {

		@Override
		public void onPropertyChanged (Observable observable, int i) {
			Integer status = ((ObservableInt)observable).get();
			switch (status) {
				case 100:
					Toast.makeText(getContext(), getResources().getText(R.string.error_phone).toString(), Toast.LENGTH_LONG).show();
					break;
				case 101:
					Toast.makeText(getContext(), getResources().getText(R.string.error_password).toString(), Toast.LENGTH_LONG).show();
					break;
				case 102:
					Toast.makeText(getContext(), getResources().getText(R.string.error_agree).toString(), Toast.LENGTH_LONG).show();
					break;
			}
		}
	}
}
