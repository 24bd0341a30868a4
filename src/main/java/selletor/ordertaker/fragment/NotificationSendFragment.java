/*
 * Collects a title, a description and an optional picture, sends them through CreateViewModel, and
 * closes the host activity when the server reports success. onCreateView binds the views, sets up
 * the shared image loader and shows either the form or a no-internet message. submitForm checks
 * the two fields and calls sendNotification, which shows progress, disables submit and observes
 * the view model's LiveData. handleResponse then ends the request, either by finishing the
 * activity or through showError. The upload area requests storage and then camera permission
 * before opening a picker; the image is compressed into imagePath for upload and previewed from
 * the picked path.
 */
package selletor.ordertaker.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import java.io.File;
import java.util.Objects;

import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.create2.CreateViewModel;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.SelectableItem;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.ImageCompressor;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class NotificationSendFragment extends Fragment {

	private Context context;
	/**
	 * Created in onAttach; supplies the admin id and request token sent with each submission.
	 */
	private MyPreferences preferences;
	/**
	 * Optional item from newInstance. Its title pre-fills the form, and its id, or an empty string
	 * without an item, is passed to handleResponse.
	 */
	private SelectableItem item;
	private View mainView;
	private android.widget.ProgressBar progressBar;
	private TextView emptyView;
	private EditText titleInput;
	private com.google.android.material.textfield.TextInputLayout titleLayout;
	private EditText descriptionInput;
	private com.google.android.material.textfield.TextInputLayout descriptionLayout;
	private Button submitButton;
	/**
	 * Path the user picked; used for the preview and by scanFile.
	 */
	private String filePath;
	/**
	 * Path returned by ImageCompressor for the picked image. This is the file that is uploaded,
	 * and while it is null the request goes out without an image.
	 */
	private String imagePath;

	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private ImageView categoryImage;

	/**
	 * Starts the request and keeps the submit button disabled until handleResponse or showError
	 * re-enables it or closes the screen. ViewModelProviders.of(this) returns the same view model
	 * for this fragment on every call. The observer is tied to the fragment's lifecycle, so
	 * results stop arriving once the fragment is destroyed.
	 */
	private void sendNotification(String id, String title, String description) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			progressBar.setVisibility(View.VISIBLE);
			submitButton.setEnabled(false);
			CreateViewModel createViewModel = ViewModelProviders.of(this).get(CreateViewModel.class);
			createViewModel.createProduct(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(), title, description, imagePath != null ? new File(imagePath) : null);
			LiveData<BaseResponse> liveData = createViewModel.getResult();
			// Throws NullPointerException here if the view model exposes no LiveData, rather than
			// failing later inside observe.
			Objects.requireNonNull(liveData);
			liveData.observe(this, response -> handleResponse(id, response));
		} else {
			showError(getResources().getString(R.string.internet_message));
		}
	}

	/**
	 * Shows the form or the no-internet view according to connectivity; with an item present, its
	 * title pre-fills the title field.
	 */
	private void refreshState() {
		if (NetworkUtils.isNetworkAvailable(context)) {
			mainView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			if (item != null) {
				titleInput.setText(item.getTitle());
			}
		} else {
			mainView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(context.getResources().getString(R.string.no_internet));
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks the media scanner to index filePath so the image appears in the device gallery;
	 * filePath must be non-null.
	 */
	private void scanFile() {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(filePath);
		Uri contentUri = Uri.fromFile(file);
		DebugLog.log("CONTENT_URI", contentUri.toString());
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

	/**
	 * Sets up the singleton loader with in-memory caching only, exact stretching to the view,
	 * RGB_565 pixels at two bytes each and a weak-reference cache. It must run before
	 * onActivityResult calls displayImage.
	 */
	private void setupImageLoader() {
		com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(false);
		builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions = builder.build();
		com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder configBuilder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
		configBuilder.defaultDisplayImageOptions(defaultOptions);
		configBuilder.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());
		com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = configBuilder.build();
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		imageLoader.init(config);
	}

	private void bindViews(View rootView) {

		mainView = rootView.findViewById(R.id.viewMain);
		progressBar = rootView.findViewById(R.id.pbListMain);
		emptyView = rootView.findViewById(R.id.tvEmptyMain);

		titleInput = (EditText) rootView.findViewById(R.id.edNotificationTitle);
		titleLayout = (com.google.android.material.textfield.TextInputLayout) rootView.findViewById(R.id.tiNotificationTitle);

		descriptionInput = (EditText) rootView.findViewById(R.id.edNotificationDescription);
		descriptionLayout = (com.google.android.material.textfield.TextInputLayout) rootView.findViewById(R.id.tiNotificationDescription);

		View uploadView = rootView.findViewById(R.id.viewUpload);
		categoryImage = rootView.findViewById(R.id.ivCategory);

		submitButton = rootView.findViewById(R.id.btnSubmit);

		// Validation and sending both go through submitForm.
		submitButton.setOnClickListener(v -> submitForm(v));

		uploadView.setOnClickListener(v -> pickImage(v));
	}

	/**
	 * Every outcome hides the progress bar. Status "1" means success: the keyboard is hidden, a
	 * toast confirms the send only when id is empty, and the host activity is finished. Any other
	 * status shows the server message and passes the store status to AppUtils. A null response, or
	 * an exception such as a null status, shows the generic error message instead.
	 */
	private void handleResponse(String id, BaseResponse response) {
		progressBar.setVisibility(View.GONE);
		if (response != null) {
			try {
				if (response.getStatus().equals("1")) {
					AppUtils.hideKeyboard(context);
					if (id.isEmpty()) {
						Toast.makeText(context, context.getResources().getString(R.string.notification_sent), Toast.LENGTH_SHORT).show();
					}
					((Activity) context).finish();
				} else {
					showError(response.getMessage());
					AppUtils.checkStoreStatusSafe(response.getStoreStatus(), context, false);
				}
			} catch (Exception e) {
				if (ExtraKeys.debugMode)
					e.printStackTrace();
				showError(getResources().getString(R.string.error_message));
			}
		} else {
			showError(getResources().getString(R.string.error_message));
		}
	}

	/**
	 * Marks each empty field with an error. Nothing is sent unless both are non-empty after
	 * trimming, so a title of spaces counts as empty.
	 */
	private void submitForm(View v) {
		String title = titleInput.getText().toString().trim();
		String description = descriptionInput.getText().toString().trim();

		if (title.length() == 0) {
			titleLayout.setError(AppUtils.applyCustomFont(context, "Enter Title", getResources().getColor(R.color.my_red)));
		}

		if (description.length() == 0) {
			descriptionLayout.setError(AppUtils.applyCustomFont(context, "Enter Description", getResources().getColor(R.color.my_red)));
		}

		if (title.length() > 0 && description.length() > 0) {
			sendNotification(item != null ? item.getId() : "", title, description);
		}
	}

	private void pickImage(View v) {
		// request permission if not already granted and then show the image picker
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Storage permission comes first, then camera, using request codes 1 and 2.
			// onRequestPermissionsResult carries the chain on to the picker.
			if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
					launchPicker();
				} else {
					this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
				}
			} else {
				this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			}
		} else {
			// Before API 23, install-time permissions apply, so no runtime request is needed.
			launchPicker();
		}
	}

	/**
	 * Stores the item in the arguments so onCreate can read it, including after recreation.
	 */
	public static NotificationSendFragment newInstance(SelectableItem selectableItem) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(ExtraKeys.keyItem, selectableItem);
		NotificationSendFragment fragment = new NotificationSendFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Opens the external picker for a single image; its answer comes back under request code 200.
	 */
	private void launchPicker() {
		Intent intent = new Intent("samplestore.ACTION_MULTIPLE_PICK");
		intent.putExtra("samplestore.LIMIT", 1);
		startActivityForResult(intent, 200);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// The preferences object is kept because sendNotification reads the admin details and
		// token from it.
		preferences = new MyPreferences(context);
		setHasOptionsMenu(true);
		setMenuVisibility(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			item = (SelectableItem) getArguments().getSerializable(ExtraKeys.keyItem);
		}
		// A saved item, when present, overrides the one from the arguments.
		if (savedInstanceState != null) {
			item = (SelectableItem) savedInstanceState.getSerializable(ExtraKeys.keyItem);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_notification_send, container, false);
		// The views must be bound before refreshState reads them.
		bindViews(rootView);
		setupImageLoader();
		refreshState();
		return rootView;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {
				// After storage is granted, the camera permission is still checked, so the picker
				// opens only once both are held. An empty result array counts as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// do the thing that required the permission, i.e. show file selection dialog
					if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
						launchPicker();
					} else {
						this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
					}
				} else {
					// permission was denied, so inform the user that we can't progress with the request
					Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
				}
				return;
			}

			case 2: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// do the thing that required the permission, i.e. show file selection dialog
					launchPicker();
				} else {
					// permission was denied, so inform the user that we can't progress with the request
					Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK leave the paths and the preview as they were.
		if (Activity.RESULT_OK != resultCode) {
			return;
		}

		switch (requestCode) {
			case 1:
				if (filePath != null) {
					scanFile();
				}
				break;
			case 200:
				// Only the first of the returned paths is used, matching the limit of one set in
				// launchPicker.
				String[] filePathArray = data.getStringArrayExtra("all_path");
				filePath = filePathArray[0];
				// The compressed copy is what gets uploaded, while the preview below loads the
				// original file.
				imagePath = ImageCompressor.resizeAndSaveImage(context, filePath);
				imageLoader.displayImage("file://" + filePath, categoryImage, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Shows the placeholder image until the picked file has been decoded.
						categoryImage.setImageResource(R.drawable.no_media);
						super.onLoadingStarted(imageUri, view);
					}
				});
				break;
		}
	}

	/**
	 * Ends the progress state and re-enables submit so the user can resend after reading the
	 * message.
	 */
	private void showError(String message) {
		progressBar.setVisibility(View.GONE);
		submitButton.setEnabled(true);
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logs the size of the application's first cache each time the fragment resumes.
		DebugLog.log("SizeInResume", MyApplication.getInstance().getFirstCache().size() + "");
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// Saves the item so onCreate restores it after process death or a configuration change.
		bundle.putSerializable(ExtraKeys.keyItem, item);
		super.onSaveInstanceState(bundle);
	}
}
