/*
 * Shows a paged list of reward-point wallet entries, with a header row holding the formatted
 * balance and a store note, and handles image-pick, customer-pick and permission results.
 * fetchPosts asks PageViewModel for the page in `page` and observes its data. Page 1 replaces
 * `posts` and adds a header entry with id "999999"; later pages remove the trailing null loading
 * footer and append. PostAdapter holds the same `posts` list, and its scroll listener calls
 * loadMoreListener near the end, which adds the footer and fetches the next page until `page`
 * passes `lastPage`. Tapping an entry's selector opens a bottom sheet of its order ids, each
 * opening ActivityOrderDetail.
 */
package selletor.ordertaker.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import selletor.ordertaker.ActivityFAQs;
import selletor.ordertaker.ActivityOrderDetail;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.LoadMoreListener;
import selletor.ordertaker.media.MediaItem;
import selletor.ordertaker.media.MediaPickerConfig;
import selletor.ordertaker.model.Order;
import selletor.ordertaker.model.RewardPoints;
import selletor.ordertaker.model.UserAccount;
import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.ImageCompressor;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.pages.PageViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class FragmentWallet extends Fragment {

    /**
     * Request codes for onActivityResult; the switch there also handles a literal 13, which
     * reloads from page 1.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int PICK_REQUEST_CODE = 200;
    private static final int IMAGE_CAPTURE_REQ_CODE1 = 201;
    private static final int STATUS_REQUEST_CODE = 14;
    private static final int REQUEST_CODE_CUSTOMER = 16;
    /**
     * Has the same value as CAMERA_REQUEST_CODE without clashing, because permission codes come
     * back through onRequestPermissionsResult and activity codes through onActivityResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 2;
    private static final String TAG_FRAG_POSTS = "FragmentPosts";
    private RecyclerView recyclerView;
    private PostAdapter adapter;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private PageViewModel viewModel;
    private MyPreferences preferences;
    private TextView emptyText;
    private FloatingActionButton fab;
    private String selectedId;
    private String filePath;
    /**
     * `page` is the next page to request, sent as a string; each successful response increments it
     * and a retry resets it to 1. `lastPage` is overwritten from every successful response and
     * stops paging once `page` exceeds it.
     */
    private int page = 1, lastPage = 1;
    /**
     * The same list object is passed to PostAdapter as its items, so every change here has to be
     * followed by a notify call. Besides server entries it can hold the "999999" header entry and
     * a trailing null that renders as the loading footer.
     */
    private ArrayList<RewardPoints> posts;
    private EditText titleInput;
    private ImageLoader imageLoader;
    private Context context;
    private ImageView imageView;
    private String filePath2;
    /**
     * Formatted balance from the latest successful response, read when the header row is bound.
     */
    private String balance;
    /**
     * Kept as a field so the buttons' click listeners can dismiss the sheet they sit in.
     */
    private BottomSheetDialog bottomSheet;

    /**
     * Called by PostAdapter's scroll listener after it sets its isLoading flag, so this runs at
     * most once until finishLoading clears the flag.
     */
    LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            DebugLog.log("jdoe", "Load More");
            // Example: with lastPage 3, three successful fetches leave page at 4, so no further
            // request is made and only the flag is reset.
            if (page > lastPage) {
                adapter.finishLoading();
            } else {
                // The null entry is drawn as the loading footer (VIEW_TYPE_LOADING). It must stay
                // the last element, because both the success path and showError remove the last
                // element when the page comes back.
                posts.add(null);
                adapter.notifyItemInserted(posts.size() - 1);
                //Add footer
                fetchPosts(false, true);
            }
        }
    };

    /**
     * The arguments bundle is empty but not null, so onCreate reads the customer key from it and
     * gets null.
     */
    public static FragmentWallet newInstance() {

        FragmentWallet fragment = new FragmentWallet();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Works only with a network connection. The output file goes in the app's external pictures
     * folder with a random long as its name, which may be negative (for example "-4821.jpg"). The
     * result comes back in onActivityResult as IMAGE_CAPTURE_REQ_CODE1.
     */
    private void openMediaPicker() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            MediaPickerConfig.MediaPickerConfigBuilder mediaPickerConfigBuilder = new MediaPickerConfig.MediaPickerConfigBuilder();

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new Random().nextLong() + ".jpg");
            mediaPickerConfigBuilder.setShowCamera(true);
            mediaPickerConfigBuilder.setAllowMultiple(false);
            mediaPickerConfigBuilder.setOutputFile(file);

            MediaPickerConfig mediaPickerConfig = mediaPickerConfigBuilder.build();

            MediaPickerActivity.Companion.startForResult(this, FragmentWallet.IMAGE_CAPTURE_REQ_CODE1, mediaPickerConfig);
        } else {
            Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * `page` still being 1 means no page has loaded since the last reset, so the message replaces
     * the list. Otherwise a load-more was running, and its footer is removed so the loaded rows
     * stay visible.
     */
    private void showError(String msg) {
        if (page == 1) {
            progressBar.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(msg);
            swipeRefresh.setRefreshing(false);
            recyclerView.setVisibility(View.GONE);
        } else {
            // Stop Loading
            adapter.finishLoading();
            // Remove Loading Footer
            posts.remove(posts.size() - 1);
            // After the removal, size() equals the index the footer had.
            adapter.notifyItemRemoved(posts.size());
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Builds one button per comma-separated id in the argument. For example, "120,135" gives two
     * buttons, and "120,135," gives the same two because split drops trailing empty strings. The
     * id is stored as each button's tag and read back on click.
     */
    private void showPaymentMethodDialog(String usedInOrderStr) {
        // Create Dialog
        bottomSheet = new BottomSheetDialog(context);
        View swipeBottomSheet = getLayoutInflater().inflate(R.layout.bottom_dialog_choose_email, null);
        bottomSheet.setContentView(swipeBottomSheet);
        ((TextView) swipeBottomSheet.findViewById(R.id.tvBottomTitle)).setText("Used in Orders");

        // Find layouts
        final LinearLayout mainLayout = swipeBottomSheet.findViewById(R.id.viewAlertVariant);
        mainLayout.removeAllViews();

        final String used[] = usedInOrderStr.split(",");

        for (int i = 0; i < used.length; i++) {
            // Casts the attached context to Activity, so this works only when the fragment is
            // attached to an Activity.
            final View item = ((Activity) context).getLayoutInflater().inflate(R.layout.item_payment_method, null);
            final Button tvPosterName = (MaterialButton) item.findViewById(R.id.btnPaymentMethod);
            tvPosterName.setText(used[i]);
            tvPosterName.setTag(used[i]);
            tvPosterName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    bottomSheet.dismiss();
                    // The Order passed on carries only the store order id; ActivityOrderDetail
                    // gets no other fields from here.
                    String usedInOrderIds = view.getTag().toString();
                    Intent intent = new Intent(context, ActivityOrderDetail.class);
                    Order order = new Order();
                    order.setStoreOrderId(usedInOrderIds);
                    intent.putExtra(ExtraKeys.order, order);
                    startActivity(intent);
                }
            });
            mainLayout.addView(item);
        }
        bottomSheet.show();

    }

    /**
     * There are three modes. Initial (both flags false) shows the progress bar and hides the fab.
     * Load-more leaves the list and footer visible. Retry restarts from page 1. In the first and
     * last modes the progress bar is skipped while the swipe spinner is already showing.
     */
    private void fetchPosts(final boolean retry, final boolean loadMore) {
        emptyText.setVisibility(View.GONE);
        if (!retry && !loadMore) {
            if (!swipeRefresh.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            AppUtils.hideFab(fab);
        } else if (loadMore) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (!swipeRefresh.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        // Resetting to 1 makes the response take the replace branch below instead of appending.
        if (retry) {
            page = 1;
        }
        DebugLog.log("LAST_ID", "" + page);
        viewModel.loadPage(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(), page + "");
        // The observer handles whatever response the view model publishes and decides between
        // replacing and appending by the current value of `page`.
        viewModel.getPageData().observe(this, walletResponse -> {
            if (walletResponse != null) {
                try {
                    // Only a success value of "1", in any letter case, counts as success; anything
                    // else shows the server's message and is passed to the store-status check.
                    if (walletResponse.getSuccess().equalsIgnoreCase("1")) {
                        ArrayList<RewardPoints> values = walletResponse.getWallet().getItems();
                        DebugLog.log("DATA", values != null ? "" + values.size() : "NULL");
                        lastPage = walletResponse.getWallet().getLastPage();
                        balance = AppUtils.formatPriceWithDecimals(context, walletResponse.getWalletBalance());
                        if (page == 1) {
                            if (values != null && values.size() > 0) {
                                if (posts != null) {
                                    posts.clear();
                                } else {
                                    posts = new ArrayList<>();
                                }
                                // Header row
                                RewardPoints rewardPoints = new RewardPoints();
                                rewardPoints.setId("999999");
                                values.add(rewardPoints);

                                posts.addAll(values);


                                // Example: ids "999999", "42", "57" sort to 999999, 57, 42, so the
                                // header is first whenever every real id is smaller than 999999. A
                                // non-numeric id throws here and ends in the catch below.
                                Collections.sort(posts, new IdDescendingComparator());

                                if (posts != null && posts.size() > 0) {
                                    // The adapter is built once. Its constructor attaches the
                                    // scroll listener to recyclerView, so it needs recyclerView
                                    // and its layout manager already set.
                                    if (adapter == null) {
                                        adapter = new PostAdapter(posts);
                                        adapter.setOnLoadMoreListener(loadMoreListener);
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    recyclerView.setAdapter(adapter);
                                }
                                // Advances to page 2 after the first page, so the next load-more
                                // requests the following page.
                                page++;
                                progressBar.setVisibility(View.GONE);
                                emptyText.setVisibility(View.GONE);
                                swipeRefresh.setRefreshing(false);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                // An empty first page still shows a list holding only the header,
                                // so the balance and note stay visible instead of the empty text.
                                ArrayList<RewardPoints> values2 = new ArrayList<>();
                                RewardPoints rewardPoints = new RewardPoints();
                                rewardPoints.setId("999999");
                                values2.add(rewardPoints);

                                if (posts != null) {
                                    posts.clear();
                                } else {
                                    posts = new ArrayList<>();
                                }
                                posts.addAll(values2);
                                Collections.sort(posts, new IdDescendingComparator());

                                if (posts != null && posts.size() > 0) {
                                    if (adapter == null) {
                                        adapter = new PostAdapter(posts);
                                        adapter.setOnLoadMoreListener(loadMoreListener);
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    recyclerView.setAdapter(adapter);
                                }
                                page++;
                                progressBar.setVisibility(View.GONE);
                                emptyText.setVisibility(View.GONE);
                                swipeRefresh.setRefreshing(false);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Load-more response: the last element is the null footer added by
                            // onLoadMore, removed before the new rows are appended. New rows are
                            // not sorted, so they keep server order below the existing ones.
                            adapter.finishLoading();
                            posts.remove(posts.size() - 1);
                            adapter.notifyItemRemoved(posts.size());
                            if (values != null && values.size() > 0) {
                                posts.addAll(values);

                            }
                            // Incremented even when the page came back empty, so paging moves on
                            // and ends once `page` exceeds lastPage.
                            page++;
                            adapter.notifyDataSetChanged();
                            swipeRefresh.setRefreshing(false);
                        }
                    } else {
                        showError(walletResponse.getMessage());
                        Toast.makeText(context, walletResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        AppUtils.checkStoreStatusSafe(walletResponse.getErrorReason(), context, false);
                    }
                } catch (Exception e) {
                    if (ExtraKeys.debugMode) {
                        e.printStackTrace();
                    }
                    showError(context.getResources().getString(R.string.error_message));
                    Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                }
            } else {
                showError(context.getResources().getString(R.string.error_message));
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Used by swipe-to-refresh and by every onCreateView. Clearing the adapter's loading flag
     * first lets scroll-triggered loads start again after the retry from page 1.
     */
    private void reloadPosts() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (adapter != null) {
                adapter.finishLoading();
            }
            fetchPosts(true, false);
        } else {
            swipeRefresh.setRefreshing(false);
            // Without a network, a list already on screen stays and only a toast is shown; with
            // nothing loaded, the empty text explains why.
            if (posts != null && posts.size() > 0) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(getResources().getString(R.string.no_internet));
            }
        }
    }


    // Notify the media scanner about the image file
    private void notifyMediaScanner() {
        // Reads filePath, so callers must make sure it is non-null; new File(null) would throw a
        // NullPointerException.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(filePath));
        DebugLog.log("CONTENT_URI", contentUri.toString());
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);

    }

    /**
     * Assumes a LinearLayoutManager and returns RecyclerView.NO_POSITION (-1) when no row is
     * visible; 0 when there is no view or layout manager yet.
     */
    private int getScrollPosition() {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
        return 0;
    }

    private void initImageLoader() {

        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, halving bitmap memory
        // with no alpha channel. Disk caching keeps decoded sources across loads.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // WeakMemoryCache lets the garbage collector reclaim cached bitmaps under memory pressure.
        // The configuration is applied to the shared ImageLoader singleton.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("OnResult", "" + requestCode);
        // Results other than RESULT_OK, including a cancelled picker, are ignored for every
        // request code.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                //In case of camera
                case CAMERA_REQUEST_CODE:
                    // filePath must already hold the capture path, because notifyMediaScanner
                    // builds its file from it.
                    if (filePath != null) {
                        //Get image path
                        String imageUri = "file://" + filePath;

                        //Notify MediaScanner
                        notifyMediaScanner();
                        if (imageUri != null && !imageUri.isEmpty()) {
                        }
                    }
                    break;

                //In case of pick
                case PICK_REQUEST_CODE:
                    //Set filepath to String
                    filePath2 = data.getStringArrayExtra("all_path")[0];
                    filePath = filePath2;
                    //Resize the image
                    filePath2 = ImageCompressor.resizeAndSaveImage(context, filePath2);
                    //Load image into imageView using ImageLoader
                    imageLoader.displayImage("file://" + filePath, imageView, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            //set imageview to default
                            imageView.setImageResource(R.drawable.no_media);
                            super.onLoadingStarted(imageUri, view);
                        }
                    });
                    break;
                case STATUS_REQUEST_CODE:

                    if (data != null) {
                        String catName = data.getStringExtra("status");

                    }
                    break;
                // Reloads from page 1, clearing the adapter's loading flag first as reloadPosts
                // does.
                case 13:
                    if (adapter != null) {
                        adapter.finishLoading();
                    }
                    fetchPosts(true, false);
                    break;
                case REQUEST_CODE_CUSTOMER:
                    if (data != null) {

                        // selectedId is what onSaveInstanceState saves and onCreate restores across
                        // recreation.
                        UserAccount userAccount = (UserAccount) data.getSerializableExtra(ExtraKeys.keyCustomer);
                        // Assumes the intent carries a UserAccount under the customer key; the
                        // name is shown and its id kept in selectedId.
                        titleInput.setText(userAccount.getName());
                        selectedId = userAccount.getUserId();


                    }
                    break;

                case IMAGE_CAPTURE_REQ_CODE1:
                    // The loop keeps the path of the last item with a non-null URI. With no such
                    // item, filePath keeps its earlier value and that is what gets displayed.
                    ArrayList<MediaItem> selectedMediaItems = MediaPickerActivity.Companion.getResult(data);
                    if (selectedMediaItems != null) {
                        for (MediaItem mediaItem : selectedMediaItems) {
                            if (mediaItem.getUri() != null) {
                                filePath = mediaItem.getPath(context);
                            }
                        }
                    }
                    filePath2 = filePath;
                    imageLoader.displayImage("file://" + filePath2, imageView, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            //set imageview to default
                            imageView.setImageResource(R.drawable.no_media);
                            super.onLoadingStarted(imageUri, view);

                        }
                    });
                    break;
            }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context, view model, preferences and image loader are all set here, before onCreate
        // and onCreateView use them. The view model is scoped to this fragment.
        this.context = context;
        viewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        preferences = new MyPreferences(this.context);
        initImageLoader();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A retained instance keeps fields such as posts, adapter, page and balance across
        // configuration changes, while the views are recreated.
        setRetainInstance(true);

        // Saved state is read first and getArguments() second. A non-null getArguments() bundle
        // overrides the saved value, even with null when the key is absent.
        if (savedInstanceState != null) {
            selectedId = savedInstanceState.getString(ExtraKeys.keyCustomer);
        }
        if (getArguments() != null) {
            selectedId = getArguments().getString(ExtraKeys.keyCustomer);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_faq, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        view.setTag(TAG_FRAG_POSTS);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        emptyText = (TextView) view.findViewById(R.id.tvEmpty);
        recyclerView = (RecyclerView) view.findViewById(R.id.messageRecyclerView);
        fab = view.findViewById(R.id.fabCreateProduct);
        // Hidden both through the helper and by setting GONE, so it stays off whatever state the
        // helper leaves.
        AppUtils.hideFab(fab);
        fab.setVisibility(View.GONE);

        // A top-to-bottom layout; PostAdapter's scroll listener and getScrollPosition both cast
        // the layout manager to LinearLayoutManager.
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setReverseLayout(false);
        llm.setStackFromEnd(false);

        recyclerView.setLayoutManager(llm);
        // With the retained instance, an adapter from the earlier view is replaced by a new one
        // over the same posts list. Its constructor then hooks the scroll listener onto this new
        // RecyclerView.
        if (adapter != null) {
            adapter = new PostAdapter(posts);
            adapter.setOnLoadMoreListener(loadMoreListener);
            recyclerView.setAdapter(adapter);
        }
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(() -> reloadPosts());

        swipeRefresh.setEnabled(true);

        // Each view creation starts a fresh fetch from page 1 when online, so a recreated view
        // does not keep paging from where the old one stopped.
        reloadPosts();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuFaq) {
            // FAQs open only with a network connection; otherwise a toast is shown. The call
            // always falls through to the superclass.
            if (NetworkUtils.isNetworkAvailable(context)) {
                Intent intent = new Intent(context, ActivityFAQs.class);
                startActivity(intent);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                   @NonNull int[] grantResults) {

        // Permission flow: after code 1 is granted, the camera permission is checked and requested
        // with code 2 if missing, and the picker opens once both are granted. A denial in either
        // step only shows a toast.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        openMediaPicker();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                CAMERA_PERMISSION_REQUEST_CODE);
                    }

                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case CAMERA_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openMediaPicker();
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }


    /**
     * Saves selectedId under ExtraKeys.keyCustomer, the key onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The first visible row position is saved under "layoutPosition" along with selectedId.
        int layoutPosition = getScrollPosition();
        Log.d(TAG_FRAG_POSTS, "Recycler view scroll position: " + layoutPosition);
        outState.putSerializable("layoutPosition", layoutPosition);
        outState.putSerializable(ExtraKeys.keyCustomer, selectedId);

        super.onSaveInstanceState(outState);
    }


    /**
     * Parses both ids with Integer.valueOf, which throws NumberFormatException for a non-numeric
     * id or one outside int range; fetchPosts catches that as a failed load.
     */
    public class IdDescendingComparator implements Comparator<RewardPoints> {

        @Override
        public int compare(RewardPoints o1, RewardPoints o2) {
            // Descending order by numeric id
            return Integer.valueOf(o2.getId()).compareTo(Integer.valueOf(o1.getId()));
        }
    }


    /**
     * Draws three row kinds from the shared posts list: a null is the loading footer, id "999999"
     * is the balance header, and anything else is a wallet entry.
     */
    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int VIEW_TYPE_DEFAULT = 0;
        private final int VIEW_TYPE_LOADING = 1;
        private final int VIEW_TYPE_HEADER = 2;
        private LoadMoreListener loadMoreListener;
        private boolean isLoading;
        /**
         * How many rows before the end the next page is requested; its value comes from
         * ExtraKeys.maxItems.
         */
        private int visibleThreshold = ExtraKeys.maxItems;
        private int lastVisibleItem, totalItemCount;
        private List<RewardPoints> items;

        public PostAdapter(List<RewardPoints> posts) {
            items = posts;

            // The layout manager is read once here, so the adapter has to be built after
            // recyclerView.setLayoutManager; a later layout-manager swap would not be seen by this
            // listener.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (linearLayoutManager != null) {
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();
                    }

                    // Example: with a threshold of 10 and 25 rows, reaching last visible position
                    // 15 gives 25 <= 25 and triggers a load. The check runs on every scroll event,
                    // upward included. isLoading is set before the callback so further events do
                    // nothing until finishLoading.
                    if (!isLoading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                        isLoading = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        DebugLog.log("IsLoading", isLoading + "");
                    }
                }
            });
        }

        /**
         * The tag holds the entry's used-store-order-id string, set in onBindViewHolder; with no
         * tag, no dialog opens.
         */
        private void onSelectorClick(View view) {

            String tagName = null;

            if (view.getTag(R.string.tag_id) != null) {
                tagName = view.getTag(R.string.tag_id).toString();
            }
            if (tagName != null)
                showPaymentMethodDialog(tagName);

        }

        /**
         * Must be called after each load-more outcome, success or failure; otherwise isLoading
         * stays true and scrolling never requests another page.
         */
        public void finishLoading() {
            isLoading = false;
            DebugLog.log("IsLoadingFalse", isLoading + "");
        }

        public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The null check comes first because the footer entry has no id to read.
            if (items.get(position) == null) {
                return VIEW_TYPE_LOADING;
            }
            if (items.get(position).getId().equalsIgnoreCase("999999")) {
                return VIEW_TYPE_HEADER;
            }
            return VIEW_TYPE_DEFAULT;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) {
                RewardPoints post = items.get(position);
                // Binding any entry row also hides the page progress and empty text and stops the
                // swipe spinner.
                progressBar.setVisibility(View.INVISIBLE);
                swipeRefresh.setRefreshing(false);
                emptyText.setVisibility(View.GONE);

                ((MyViewHolder) holder).ivEdit.setTag(R.string.tag_data, post);
                ((MyViewHolder) holder).ivEdit.setTag(R.string.tag_index, position);
                ((MyViewHolder) holder).ivEdit.setVisibility(View.GONE);


                ((MyViewHolder) holder).ivDelete.setTag(R.string.tag_data, post);
                ((MyViewHolder) holder).ivDelete.setTag(R.string.tag_index, position);
                ((MyViewHolder) holder).ivDelete.setVisibility(View.GONE);
                ((MyViewHolder) holder).ivDelete.setVisibility(View.GONE);
                ((MyViewHolder) holder).ivEdit.setVisibility(View.GONE);
                ((MyViewHolder) holder).ivConfirmed.setVisibility(View.GONE);
                ((MyViewHolder) holder).ivConfirmed.setImageResource(R.drawable.vc_done);
                ((MyViewHolder) holder).tvSelector.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tvAdjustmentAmount.setText(AppUtils.formatPriceWithDecimals(context, post.getAvailablePoint()));
                ((MyViewHolder) holder).tvAdjustmentAmountPlus.setText(AppUtils.formatPriceWithDecimals(context, post.getValue()));
                ((MyViewHolder) holder).tvAdjustmentDescription.setText(post.getRemark());
                ((MyViewHolder) holder).tvAdjustmentDescription.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                ((MyViewHolder) holder).tvAdjustmentDescription.setTag(R.string.tag_data, post);
                ((MyViewHolder) holder).tvAdjustmentStatus.setText(AppUtils.utcToLocalDisplay(post.getCreatedAt()));

                // An entry whose expiry date is before today shows "Expired on" in red; otherwise
                // it shows "Expires on" in green. The lighter variants are used for the value
                // amount.
                if (AppUtils.isDateBefore(post.getExpiryDate(), AppUtils.currentDate())) {

                    ((MyViewHolder) holder).tvAdjustmentStatusExpiry.setText("Expired on " + AppUtils.formatOrdinalDate(post.getExpiryDate()));
                    ((MyViewHolder) holder).tvAdjustmentDescription.setTextColor(getResources().getColor(R.color.my_red));
                    ((MyViewHolder) holder).tvAdjustmentAmount.setTextColor(getResources().getColor(R.color.my_red));
                    ((MyViewHolder) holder).tvAdjustmentAmountPlus.setTextColor(getResources().getColor(R.color.my_red_transparent));
                } else {
                    ((MyViewHolder) holder).tvAdjustmentDescription.setTextColor(getResources().getColor(R.color.my_green));
                    ((MyViewHolder) holder).tvAdjustmentAmount.setTextColor(getResources().getColor(R.color.my_green));
                    ((MyViewHolder) holder).tvAdjustmentAmountPlus.setTextColor(getResources().getColor(R.color.my_green_transparent));
                    ((MyViewHolder) holder).tvAdjustmentStatusExpiry.setText("Expires on " + AppUtils.formatOrdinalDate(post.getExpiryDate()));
                }
                ((MyViewHolder) holder).tvAdjustmentStatusExpiry.setVisibility(View.VISIBLE);


                ((MyViewHolder) holder).tvAdjustmentRetailer.setVisibility(View.GONE);
                ((MyViewHolder) holder).tvSelector.setTag(R.string.tag_id, post.getUsedStoreOrderId());
                ((MyViewHolder) holder).tvSelector.setTag(R.string.tag_name, post.getRemark());
                ((MyViewHolder) holder).tvSelector.setOnClickListener(view -> onSelectorClick(view));

                // Only the row at the last position of the list shows the footer text; when a
                // loading footer is present, that row is the null entry, so no entry row shows it.
                if (position == items.size() - 1) {
                    ((MyViewHolder) holder).tvFooter.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).tvFooter.setVisibility(View.GONE);
                }


            } else if (holder instanceof LoadingViewHolder) {
                // Footer
                ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            } else if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).balanceValue.setText(balance);
                ((HeaderViewHolder) holder).balanceLabel.setText("BALANCE");
                ((HeaderViewHolder) holder).balanceLabel.setVisibility(View.GONE);
                // Html.fromHtml turns the <br> tags into line breaks. The store name is read from
                // preferences each time the header is bound.
                String noteText = "NOTE:-<br><br>" +
                        "- " + preferences.getAdminDetail().getStoreName() + " Credit Points can’t be cancelled or transferred to another account.<br>" +
                        "- It can’t be withdrawn in the form of cash or transferred to any bank account.<br>" +
                        "- It can’t be used to purchase from any other store.<br>" +
                        "- It can’t be used to purchase at offline facilities of " + preferences.getAdminDetail().getStoreName() + ".<br>" +
                        "- Credit Points have an expiry. Check FAQs for more details.<br>";
                ((HeaderViewHolder) holder).noteText.setText(Html.fromHtml(noteText));
                ((HeaderViewHolder) holder).currentBalanceLabel.setText("CURRENT\nBALANCE");
            }
        }

        /**
         * Any view type other than loading or header falls back to the entry layout.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                              int viewType) {
            if (viewType == VIEW_TYPE_DEFAULT) {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_payment_adjustment, parent, false);
                return new MyViewHolder(v1);
            } else if (viewType == VIEW_TYPE_LOADING) {
                View v2 = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_load_more_invisible, parent, false);
                return new LoadingViewHolder(v2);
            } else if (viewType == VIEW_TYPE_HEADER) {
                View v2 = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_recycler_header_wallet, parent, false);
                return new HeaderViewHolder(v2);
            }
            View v1 = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_payment_adjustment, parent, false);
            return new MyViewHolder(v1);

        }

        public class LoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public LoadingViewHolder(View view) {
                super(view);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
            }
        }

        /**
         * Finds four views in the header layout; the bound balance goes to the final-figure view
         * and the fixed label to the debit-figure view.
         */
        private class HeaderViewHolder extends RecyclerView.ViewHolder {
            TextView balanceValue;
            TextView currentBalanceLabel;
            TextView balanceLabel;
            TextView noteText;

            public HeaderViewHolder(View v) {
                super(v);
                balanceValue = v.findViewById(R.id.tvPaymentFinalFigure);
                currentBalanceLabel = v.findViewById(R.id.tvPaymentDebitFigure);
                balanceLabel = v.findViewById(R.id.tvPaymentCreditFigure);
                noteText = v.findViewById(R.id.tvWalletNote);
            }
        }

        @Keep
        class MyViewHolder extends RecyclerView.ViewHolder {
            /**
             * These field initializers run right after super(view) in the constructor, so itemView
             * is already set when findViewById is called.
             */
            TextView tvAdjustmentDescription = itemView.findViewById(R.id.tvAdjustmentDescription);
            TextView tvAdjustmentAmount = itemView.findViewById(R.id.tvAdjustmentAmount);
            TextView tvAdjustmentAmountPlus = itemView.findViewById(R.id.tvAdjustmentAmountPlus);
            TextView tvAdjustmentStatus = itemView.findViewById(R.id.tvAdjustmentStatus);
            TextView tvAdjustmentStatusExpiry = itemView.findViewById(R.id.tvAdjustmentStatusExpires);
            TextView tvAdjustmentRetailer = itemView.findViewById(R.id.tvAdjustmentRetailer);
            TextView tvSelector = itemView.findViewById(R.id.tvAdjustmentSelector);
            TextView tvFooter = itemView.findViewById(R.id.tvFooter);
            ImageView ivDelete = itemView.findViewById(R.id.ivAdjustmentDelete);
            ImageView ivEdit = itemView.findViewById(R.id.ivAdjustmentOperation);
            ImageView ivConfirmed = itemView.findViewById(R.id.ivAdjustmentDone);

            public MyViewHolder(View view) {
                super(view);
            }
        }
    }


}
