/*
 * Shows a product's images in a grid, sorted so the image marked first comes first, and lets the
 * user open, add or delete an image, or mark it to be shown first. Creating the view calls
 * fetchCategories, which asks DetailsViewModel for the product; handleFetchResult replaces
 * vendorData with the returned product, and displayCachedCategories copies its image list into
 * categories before populateGrid builds the adapter. Grid click listeners store the tapped
 * position in selectedIndex, and the bottom sheets and result handlers read
 * categories.get(selectedIndex), so a listener must run before any of them. Successful delete or
 * priority results change categories in place and notify dataChangeListener with vendorData.
 */
package selletor.ordertaker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityShowImages;
import selletor.ordertaker.ActivityVendorProductsImageAdd;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.adapters.ProductImageAdapter;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.dynamicgrid.TwoWayGridView;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.details2.DetailsViewModel;
import selletor.ordertaker.features.orderdetail.OrderDetailViewModel;
import selletor.ordertaker.features.priority.PriorityViewModel;
import selletor.ordertaker.listeners.DataChangeListener;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model.ProductColor;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.StoreResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.vishalstoremorbi.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ProductImagesFragment extends Fragment {

	private Context context;
	/**
	 * Position in categories of the last tapped item. showToggleDialog, showEditDeleteDialog,
	 * deleteImage, toggleFirstImage and both result handlers index categories with it.
	 */
	private int selectedIndex;
	private ProductColor selectedCategory;
	/**
	 * Product whose images are shown. It comes from the arguments or the saved state, and
	 * handleFetchResult replaces it with the freshly fetched product.
	 */
	private Product vendorData;
	private TwoWayGridView categoryGrid;
	private ProgressBar loadingBar;
	private TextView emptyText;
	private ProductImageAdapter categoryAdapter;
	/**
	 * Assigned from vendorData.getImages() in displayCachedCategories and null until then; sorted
	 * in place by CategoryComparator.
	 */
	private ArrayList<ProductColor> categories;
	private DataChangeListener dataChangeListener;
	private MyPreferences preferences;
	private FloatingActionButton addButton;
	private View mainView;
	/**
	 * bottomSheet, yesButton, noButton and dialogProgress are reassigned each time a sheet is
	 * built, so showErrorToast and the result handlers act on the most recently built sheet.
	 */
	private BottomSheetDialog bottomSheet;
	private Button yesButton;
	private Button noButton;
	private View dialogProgress;
	private SwipeRefreshLayout swipeRefresh;


	/**
	 * Each item view carries its list position as a tag under the R.string.app_name key, which is
	 * parsed back to an int; a tag of "2" selects categories.get(2).
	 */
	private OnClickListener categoryClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int tag = Integer.valueOf(v.getTag(R.string.app_name).toString());
			selectedIndex = tag;
			selectedCategory = categories.get(tag);
			DebugLog.log("Category", selectedCategory.getId() + "--");
			openImagesActivity();
		}
	};
	/**
	 * Behaves like a plain tap: records the tagged position and opens the image viewer for it.
	 */
	private OnClickListener categoryLongClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int tag = Integer.valueOf(v.getTag(R.string.app_name).toString());
			selectedIndex = tag;
			selectedCategory = categories.get(tag);
			DebugLog.log("Category", selectedCategory.getId() + "--");
			openImagesActivity();

		}
	};
	/**
	 * Records the tagged item and opens the choose sheet that leads to the priority toggle or to
	 * delete.
	 */
	private OnClickListener showClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int tag = Integer.valueOf(v.getTag(R.string.app_name).toString());
			selectedCategory = categories.get(tag);
			selectedIndex = tag;
			DebugLog.log("Category", selectedCategory.getId() + "--");
			showEditDeleteDialog();
		}
	};
	/**
	 * Passes the tapped image and the product to the add-image screen; request code 14 makes
	 * onActivityResult refetch on success. Unlike the other listeners, this one leaves
	 * selectedIndex unchanged.
	 */
	private OnClickListener addImageClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int tag = Integer.valueOf(v.getTag(R.string.app_name).toString());
			selectedCategory = categories.get(tag);
			DebugLog.log("Category", selectedCategory.getId() + "--");
			Intent i = new Intent(context, ActivityVendorProductsImageAdd.class);
			i.putExtra(ExtraKeys.productImage, selectedCategory);
			i.putExtra(ExtraKeys.product, vendorData);
			startActivityForResult(i, 14);
		}
	};

	/**
	 * The product is stored as a Serializable under ExtraKeys.product, which is the key onCreate
	 * reads back.
	 */
	public static ProductImagesFragment newInstance(Product vendorData) {
		ProductImagesFragment frag = new ProductImagesFragment();
		Bundle b = new Bundle();
		b.putSerializable(ExtraKeys.product, vendorData);
		frag.setArguments(b);
		return frag;
	}

	/**
	 * Handles failures while a yes/no sheet is open: it hides the sheet's spinner and re-enables
	 * both buttons so the user can retry or cancel. A sheet must already have been built, because
	 * this touches dialogProgress, yesButton and noButton.
	 */
	private void showErrorToast(String message) {
		dialogProgress.setVisibility(View.GONE);
		yesButton.setEnabled(true);
		noButton.setEnabled(true);
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Handles list-level failures: it stops the pull-to-refresh spinner, hides the grid container
	 * and the loading bar, and shows the message in their place. The add button stays visible.
	 */
	private void showErrorMessage(String message) {
		AppUtils.showFab(addButton);
		swipeRefresh.setRefreshing(false);
		mainView.setVisibility(View.GONE);
		emptyText.setVisibility(View.VISIBLE);
		emptyText.setText(message);
		loadingBar.setVisibility(View.GONE);
	}

	/**
	 * The yes button starts deleteImage, which keeps this sheet open with its spinner running
	 * until handleDeleteResult dismisses it or reports an error.
	 */
	private void showDeleteDialog() {
		bottomSheet = new BottomSheetDialog(context);
		View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
		bottomSheet.setContentView(dialogView);

		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvBottomTitle);
		tvTitle.setText(context.getResources().getString(R.string.want_to_delete_this_image));
		dialogProgress = dialogView.findViewById(R.id.pBarDialog);

		yesButton = (Button) dialogView.findViewById(R.id.bottomMenuYes);
		yesButton.setText(context.getResources().getString(R.string.yes));
		yesButton.setOnClickListener(v -> onDeleteConfirmClick(v));

		noButton = (Button) dialogView.findViewById(R.id.bottomMenuNo);
		noButton.setText(context.getResources().getString(R.string.no));
		noButton.setOnClickListener(v -> onDeleteCancelClick(v));
		bottomSheet.show();
	}

	private void onDeleteConfirmClick(View v) {
		deleteImage();
	}

	private void onDeleteCancelClick(View v) {
		bottomSheet.dismiss();
	}

	/**
	 * The wording depends on the selected image's current priority. A priority of "1" offers
	 * removing it from first place; any other value, null included, offers showing it first.
	 */
	private void showToggleDialog() {
		bottomSheet = new BottomSheetDialog(context);
		View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
		bottomSheet.setContentView(dialogView);

		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvBottomTitle);
		TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvBottomMessage);

		if (categories.get(selectedIndex).getPriority() != null) {
			if (categories.get(selectedIndex).getPriority().equalsIgnoreCase("1")) {
				tvTitle.setText(context.getResources().getString(R.string.remove_first));
				tvMessage.setText(context.getResources().getString(R.string.remove_first_message_image));
			} else {
				tvTitle.setText(context.getResources().getString(R.string.show_first));
				tvMessage.setText(context.getResources().getString(R.string.show_first_message_image));
			}
		} else {
			tvTitle.setText(context.getResources().getString(R.string.show_first));
			tvMessage.setText(context.getResources().getString(R.string.show_first_message_image));
		}
		tvMessage.setVisibility(View.VISIBLE);
		dialogProgress = dialogView.findViewById(R.id.pBarDialog);

		yesButton = (Button) dialogView.findViewById(R.id.bottomMenuYes);
		yesButton.setText(context.getResources().getString(R.string.yes));
		yesButton.setOnClickListener(v -> onToggleConfirmClick(v));

		noButton = (Button) dialogView.findViewById(R.id.bottomMenuNo);
		noButton.setText(context.getResources().getString(R.string.no));
		noButton.setOnClickListener(v -> onToggleCancelClick(v));
		bottomSheet.show();
	}

	private void onToggleConfirmClick(View v) {
		toggleFirstImage();
	}

	private void onToggleCancelClick(View v) {
		bottomSheet.dismiss();
	}

	// Orders by priority descending, so images marked "1" come first
	private class CategoryComparator implements java.util.Comparator<ProductColor> {
		/**
		 * Priorities are compared as strings in reverse order, with null treated as an empty
		 * string. For example, priorities "0", null, "1" sort to "1", "0", null.
		 */
		@Override
		public int compare(ProductColor image1, ProductColor image2) {
			return Objects.toString(image2.getPriority(), "").compareTo(Objects.toString(image1.getPriority(), ""));
		}
	}

	/**
	 * The first button's label follows the same priority rule as showToggleDialog. Each button
	 * dismisses this sheet before opening its yes/no sheet, so only one sheet is shown at a time.
	 */
	private void showEditDeleteDialog() {
		bottomSheet = new BottomSheetDialog(context);
		View dialogView = getLayoutInflater().inflate(R.layout.bottom_dialog_edit_delete, null);
		bottomSheet.setContentView(dialogView);

		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvBottomTitle);
		tvTitle.setText(context.getResources().getString(R.string.choose));

		Button btnEdit = (Button) dialogView.findViewById(R.id.bottomMenuEdit);
		if (categories.get(selectedIndex).getPriority() != null && categories.get(selectedIndex).getPriority().equalsIgnoreCase("1")) {
			btnEdit.setText(context.getResources().getString(R.string.remove_first));
		} else {
			btnEdit.setText(context.getResources().getString(R.string.show_first));
		}
		btnEdit.setOnClickListener(v -> onEditToggleClick(v));

		Button btnDelete = (Button) dialogView.findViewById(R.id.bottomMenuDelete);
		btnDelete.setText(context.getResources().getString(R.string.delete));
		btnDelete.setOnClickListener(v -> onEditDeleteClick(v));

		bottomSheet.show();
	}

	private void onEditDeleteClick(View v) {
		bottomSheet.dismiss();
		showDeleteDialog();
	}

	private void onEditToggleClick(View v) {
		bottomSheet.dismiss();
		showToggleDialog();
	}

	/**
	 * A non-empty list is sorted and gets a new adapter on every call. An empty list shows the
	 * no_images text with the grid invisible but the container visible. A null list shows the
	 * error text and hides the add button.
	 */
	private void populateGrid() {
		DebugLog.log("Size", categories.size() + "");
		if (categories != null) {
			if (categories.size() > 0) {
				// Sorting before the adapter is built means the positions the adapter can tag on
				// item views match indexes in the sorted list, which the click listeners rely on.
				Collections.sort(categories, new CategoryComparator());
				categoryAdapter = new ProductImageAdapter(context, categories, false, categoryClickListener,
						addImageClickListener, showClickListener, categoryClickListener, categoryLongClickListener);
				categoryGrid.setAdapter(categoryAdapter);
				loadingBar.setVisibility(View.GONE);
				emptyText.setVisibility(View.GONE);
				categoryGrid.setVisibility(View.VISIBLE);
				mainView.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
				loadingBar.setVisibility(View.GONE);
			} else {
				loadingBar.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
				categoryGrid.setVisibility(View.INVISIBLE);
				emptyText.setText(context.getResources().getString(R.string.no_images));
				mainView.setVisibility(View.VISIBLE);

			}
			// Shown for both empty and non-empty lists, so the first image of a product can still
			// be added.
			AppUtils.showFab(addButton);
		} else {
			loadingBar.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			categoryGrid.setVisibility(View.INVISIBLE);
			emptyText.setText(context.getResources().getString(R.string.error_message));
			mainView.setVisibility(View.VISIBLE);
			AppUtils.hideFab(addButton);
		}

	}

	/**
	 * A null image list shows the error text and hides the add button. Any exception here, for
	 * example when vendorData is null, shows the same text but also hides the grid container.
	 */
	private void displayCachedCategories() {
		try {
			if (vendorData.getImages() != null) {
				categories = vendorData.getImages();
				populateGrid();
			} else {
				AppUtils.hideFab(addButton);
				loadingBar.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
				categoryGrid.setVisibility(View.INVISIBLE);
				emptyText.setText(getResources().getString(R.string.error_message));
			}

		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.hideFab(addButton);
			mainView.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(context.getResources().getString(R.string.error_message));
			loadingBar.setVisibility(View.GONE);
		}

	}

	/**
	 * The viewer receives a one-element list holding the selected image's path, with selection 0,
	 * and is titled with the image's color name.
	 */
	private void openImagesActivity() {
		Intent i = new Intent(context, ActivityShowImages.class);
		i.putExtra("title", categories.get(selectedIndex).getColorName());
		ArrayList<String> imageList = new ArrayList<String>();
		String imagePath = categories.get(selectedIndex).getProductImage();
		DebugLog.log("PathImageStore", imagePath);
		imageList.add(imagePath);
		i.putExtra("selection", 0);
		i.putStringArrayListExtra("images", imageList);
		context.startActivity(i);
	}

	/**
	 * Sends the selected image's id for deletion. Both buttons are disabled and the spinner is
	 * shown until handleDeleteResult runs. When offline, the sheet stays open and shows a toast.
	 */
	private void deleteImage() {
		if (NetworkUtils.isNetworkAvailable(context)) {
			yesButton.setEnabled(false);
			noButton.setEnabled(false);
			dialogProgress.setVisibility(View.VISIBLE);
			// ViewModelProviders.of(this) scopes the view model to this fragment, so repeated
			// deletes reuse one OrderDetailViewModel instance.
			OrderDetailViewModel viewModel = ViewModelProviders.of(this).get(OrderDetailViewModel.class);
			String adminId = preferences.getAdminDetail().getAdminId();
			String token = preferences.getRequestToken();
			String productId = Objects.requireNonNull(categories.get(selectedIndex).getId());
			viewModel.load(adminId, token, productId);
			LiveData<BaseResponse> liveData = viewModel.getResult();
			// requireNonNull throws NullPointerException if the view model returns no LiveData;
			// the observer is tied to this fragment's lifecycle.
			Objects.requireNonNull(liveData).observe(this, productResponse -> handleDeleteResult(productResponse));
		} else {
			showErrorToast(getResources().getString(R.string.internet_message));
		}
	}

	/**
	 * On success ("1"), it shows the server message or a default text, removes the item at
	 * selectedIndex, refreshes the grid, notifies the listener and closes the sheet. Any other
	 * success value shows the message and passes the error reason to AppUtils.checkStoreStatus. An
	 * exception, such as a null success field, gives the generic error toast.
	 */
	private void handleDeleteResult(BaseResponse deleteResponse) {
		if (deleteResponse != null) {
			try {
				if (deleteResponse.getSuccess().equals("1")) {
					String message = deleteResponse.getMessage();
					Toast.makeText(context,
							message.isEmpty() ? context.getResources().getString(R.string.image_deleted) : message,
							Toast.LENGTH_SHORT).show();
					// Removing an item shifts every later item down one index;
					// notifyDataSetChanged redraws the grid from the shortened list.
					categories.remove(selectedIndex);
					categoryAdapter.notifyDataSetChanged();
					if (dataChangeListener != null) {
						dataChangeListener.onDataChanged(vendorData);
					}
					// Deleting the last image switches to the no_images text without reloading.
					if (categories.size() == 0) {
						emptyText.setVisibility(View.VISIBLE);
						emptyText.setText(context.getResources().getString(R.string.no_images));
					}
					bottomSheet.dismiss();
				} else {
					showErrorToast(deleteResponse.getMessage());
					AppUtils.checkStoreStatus(deleteResponse.getErrorReason(), context, false);
				}
			} catch (Exception e) {
				if (ExtraKeys.debugMode) {
					e.printStackTrace();
				}
				showErrorToast(getResources().getString(R.string.error_message));
			}
		} else {
			showErrorToast(getResources().getString(R.string.error_message));
		}
	}

	private void onCartClick(View v) {
		startActivity(new Intent(context, ActivityCart.class));

	}

	/**
	 * Request code 13 marks a return from this button, so onActivityResult can refetch.
	 */
	private void onAddImageClick(View v) {
		Intent i = new Intent(context, ActivityVendorProductsImageAdd.class);
		i.putExtra(ExtraKeys.product, vendorData);
		startActivityForResult(i, 13);
	}

	/**
	 * When isPullDown is true, the current grid stays visible and the swipe spinner shows
	 * progress. When it is false, the grid is hidden behind the loading bar. The add button is
	 * hidden for the duration of the request.
	 */
	private void fetchCategories(boolean isPullDown) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			emptyText.setVisibility(View.GONE);
			if (!isPullDown) {
				mainView.setVisibility(View.GONE);
				loadingBar.setVisibility(View.VISIBLE);
			}
			AppUtils.hideFab(addButton);
			DetailsViewModel viewModel = ViewModelProviders.of(this).get(DetailsViewModel.class);
			String adminId = preferences.getAdminDetail().getAdminId();
			String token = preferences.getRequestToken();

			// The last argument is true when the user is not logged in.
			viewModel.details(adminId, token, vendorData.getProductId(), !preferences.isLoggedIn());
			LiveData<StoreResponse> liveData = viewModel.getDetailsResult();
			Objects.requireNonNull(liveData).observe(this, detailsResponse -> handleFetchResult(detailsResponse));
		} else {
			// showErrorMessage already sets this text and hides the loading bar, so the two lines
			// after it repeat that work.
			showErrorMessage(context.getResources().getString(R.string.no_internet));
			emptyText.setText(context.getResources().getString(R.string.no_internet));
			loadingBar.setVisibility(View.GONE);
		}
	}

	private void bindViews(View v) {
		categoryGrid = (TwoWayGridView) v.findViewById(R.id.gridCategory);
		loadingBar = (ProgressBar) v.findViewById(R.id.progressBar);
		emptyText = (TextView) v.findViewById(R.id.tvEmpty);
		mainView = (View) v.findViewById(R.id.viewMain);
	}

	/**
	 * A success response with a product replaces vendorData and notifies the listener before the
	 * grid is rebuilt from the new image list. A success response with no product, a failure
	 * response or an exception shows the error in place of the list.
	 */
	private void handleFetchResult(StoreResponse detailsResponse) {
		if (detailsResponse != null) {
			try {
				if (detailsResponse.getSuccess().equals("1")) {
					Product data = detailsResponse.getStore();
					if (data != null) {
						vendorData = data;
						if (dataChangeListener != null) {
							dataChangeListener.onDataChanged(vendorData);
						}
						displayCachedCategories();
					} else {
						showErrorMessage(getResources().getString(R.string.error_message));
					}
				} else {
					showErrorMessage(detailsResponse.getMessage());
					AppUtils.checkStoreStatusSafe(detailsResponse.getErrorReason(), context, false);
				}
			} catch (Exception e) {
				if (ExtraKeys.debugMode) {
					e.printStackTrace();
				}
				showErrorMessage(getResources().getString(R.string.error_message));
			}
		} else {
			showErrorMessage(getResources().getString(R.string.error_message));
		}
	}

	/**
	 * Requests the opposite of the current priority: "0" when the selected image is "1", otherwise
	 * "1", null included.
	 */
	private void toggleFirstImage() {
		if (NetworkUtils.isNetworkAvailable(context)) {
			yesButton.setEnabled(false);
			noButton.setEnabled(false);
			dialogProgress.setVisibility(View.VISIBLE);
			PriorityViewModel viewModel = ViewModelProviders.of(this).get(PriorityViewModel.class);
			String adminId = preferences.getAdminDetail().getAdminId();
			String token = preferences.getRequestToken();
			String productId = Objects.requireNonNull(categories.get(selectedIndex).getId());
			String priority = "1";
			if (categories.get(selectedIndex).getPriority() != null && categories.get(selectedIndex).getPriority().equalsIgnoreCase("1")) {
				priority = "0";
			} else {
				priority = "1";
			}
			viewModel.load(adminId, token, productId, priority);
			LiveData<BaseResponse> liveData = viewModel.getResult();
			Objects.requireNonNull(liveData).observe(this, productResponse -> handleToggleResult(productResponse));
		} else {
			showErrorToast(getResources().getString(R.string.internet_message));
		}
	}

	/**
	 * On success, the selected image's priority flips and every other image is set to "0", so at
	 * most one image stays marked first. For example, priorities "1","0","0" with selectedIndex 2
	 * become "0","0","1", and sorting then moves the chosen image to the top.
	 */
	private void handleToggleResult(BaseResponse toggleResponse) {
		if (toggleResponse != null) {
			try {
				if (toggleResponse.getSuccess().equals("1")) {
					String message = toggleResponse.getMessage();
					Toast.makeText(context,
							message.isEmpty() ? context.getResources().getString(R.string.image_updated) : message,
							Toast.LENGTH_SHORT).show();
					// Flip the selected image's priority first
					for (int i = 0; i < categories.size(); i++) {
						if (i == selectedIndex) {
							if (categories.get(selectedIndex).getPriority() != null && categories.get(selectedIndex).getPriority().equalsIgnoreCase("1")) {
								categories.get(i).setPriority("0");
							} else {
								categories.get(i).setPriority("1");
							}
						}
					}
					// Then mark all the others as not first
					for (int i = 0; i < categories.size(); i++) {
						// Both branches set "0", so the selected image's new priority does not
						// change the result for the others.
						if (i != selectedIndex) {
							if (categories.get(selectedIndex).getPriority() != null && categories.get(selectedIndex).getPriority().equalsIgnoreCase("1")) {
								categories.get(i).setPriority("0");
							} else {
								categories.get(i).setPriority("0");
							}
						}
					}
					// Re-sorting reorders the list in place, and notifyDataSetChanged redraws the
					// grid in the new order.
					Collections.sort(categories, new CategoryComparator());
					categoryAdapter.notifyDataSetChanged();
					if (dataChangeListener != null) {
						dataChangeListener.onDataChanged(vendorData);
					}
					if (categories.size() == 0) {
						emptyText.setVisibility(View.VISIBLE);
						emptyText.setText(context.getResources().getString(R.string.no_images));
					}
					bottomSheet.dismiss();
				} else {
					showErrorToast(toggleResponse.getMessage());
					AppUtils.checkStoreStatus(toggleResponse.getErrorReason(), context, false);
				}
			} catch (Exception e) {
				if (ExtraKeys.debugMode) {
					e.printStackTrace();
				}
				showErrorToast(getResources().getString(R.string.error_message));
			}
		} else {
			showErrorToast(getResources().getString(R.string.error_message));
		}
	}

	/**
	 * Code 13 comes from the add button and code 14 from the per-item add action. Both reload with
	 * the full loading bar; any other code, or a result other than OK, is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.log("OnResult", requestCode + "  --  " + resultCode);
		if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
			fetchCategories(false);
		} else if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
			fetchCategories(false);
		}
	}

	private void onRefresh() {
		fetchCategories(true);
	}

	/**
	 * setRetainInstance(true) keeps this fragment instance and its fields across configuration
	 * changes. setHasOptionsMenu(true) makes the two menu callbacks below run.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		preferences = new MyPreferences(context);
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	/**
	 * The arguments are read after the saved state, so when both hold a product, the one from the
	 * arguments is kept.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			vendorData = (Product) savedInstanceState.getSerializable(ExtraKeys.product);
		}
		if (getArguments() != null) {
			vendorData = (Product) getArguments().getSerializable(ExtraKeys.product);
		}
	}

	/**
	 * The cart item's action view opens the cart when tapped, but the item itself is hidden right
	 * after.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_main, menu);
		RelativeLayout rlCart = (RelativeLayout) menu.findItem(R.id.action_cart).getActionView();
		rlCart.setOnClickListener(v -> onCartClick(v));
		menu.findItem(R.id.action_cart).setVisible(false);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState) {
		// Every new view starts a full fetch, so the grid is reloaded whenever the view is
		// recreated.
		final View v = inflater.inflate(R.layout.fragment_product_image, container, false);
		bindViews(v);
		addButton = (FloatingActionButton) v.findViewById(R.id.fabCreateProduct);
		addButton.setOnClickListener(view -> onAddImageClick(view));

		swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		// The same accent color is passed four times, so the refresh spinner shows a single color.
		swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
		swipeRefresh.setOnRefreshListener(() -> onRefresh());
		swipeRefresh.setEnabled(true);
		fetchCategories(false);
		return v;
	}

	public void setDataChangeListener(DataChangeListener dataChangeListener) {
		this.dataChangeListener = dataChangeListener;
	}

	/**
	 * The refresh action checks the network itself and shows a toast when offline, instead of the
	 * error layout fetchCategories would show. The superclass result is returned in every case.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_cart: {
				startActivity(new Intent(context, ActivityCart.class));
				break;
			}
			case R.id.action_refresh: {
				if (NetworkUtils.isNetworkAvailable(context)) {
					fetchCategories(false);
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The search item is hidden only when the inflated menu contains it.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(R.id.action_search);
		if (item != null) {
			item.setVisible(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logs the size of the application-wide first cache; this fragment's own state is
		// unchanged.
		DebugLog.log("SizeInResume", MyApplication.getInstance().getFirstCache().size() + "");
	}

	/**
	 * Saving vendorData lets onCreate restore it when the fragment is rebuilt without its
	 * arguments.
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		outState.putSerializable(ExtraKeys.product, vendorData);
		super.onSaveInstanceState(outState);
	}
}
