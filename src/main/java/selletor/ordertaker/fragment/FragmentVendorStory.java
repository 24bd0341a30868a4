/*
 * Shows a store's stories as a three-column image grid, loaded through DashboardViewModel and
 * drawn by the inner PostAdapter, which holds the fragment's own stories list by reference. Loads
 * start from onCreateView, the refresh menu item or a pull-to-refresh. handleStoriesResult refills
 * that list, toggles the progress bar, empty text and grid, and shows the add button to admins.
 * Tapping a story records its index in selectedIndex: admins then get a yes/no bottom sheet that
 * sends the delete through OrderDetailViewModel and removes that index on success, while other
 * users open a product or category screen. Results from the add screen (request 13) append a
 * story, and request 14 replaces the story at selectedIndex.
 */
package selletor.ordertaker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.ActivityVendorStoryAdd;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.stories.model.Story;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.dashboard.DashboardViewModel;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.GroupResponse;
import selletor.ordertaker.orderdetail3.OrderDetailViewModel;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.utils.ToastHelper;
import selletor.ordertaker.vishalstoremorbi.R;

public class FragmentVendorStory extends Fragment implements View.OnClickListener {

    private Context context;
    private MyPreferences preferences;
    private TextView emptyText;
    private ProgressBar progressBar;
    private RecyclerView messageRecyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private PostAdapter postAdapter;
    private FloatingActionButton fabCreate;
    /**
     * A single list object shared with PostAdapter. handleStoriesResult clears and refills it
     * rather than replacing it, so an attached adapter keeps seeing the current contents. It is
     * null until the first successful load or add result.
     */
    private ArrayList<Story> stories;
    /**
     * The delete sheet and its views are created anew by each showDeleteDialog call. deleteStory,
     * showErrorToast and handleDeleteResult reach them through these fields, so those methods
     * depend on the sheet having been shown first.
     */
    private BottomSheetDialog bottomSheetDialog;
    private View dialogProgress;
    private Button positiveButton, negativeButton;
    /**
     * Badge inside the cart menu action view. It stays null until onPrepareOptionsMenu runs, which
     * is why onResume checks it.
     */
    private TextView cartCounter;
    /**
     * Adapter position of the last tapped story, read by the delete flow and by the request 14
     * replacement in onActivityResult.
     */
    private int selectedIndex;
    private Story selectedStory;

    /**
     * Fragment-scoped view model obtained in onAttach; its result LiveData feeds
     * handleStoriesResult.
     */
    private DashboardViewModel storyListViewModel;



    /**
     * Takes a View only so it fits View.OnClickListener as a method reference for the No button.
     */
    private void dismissDialog(View view) {
        bottomSheetDialog.dismiss();
    }

    /**
     * The arguments bundle is empty; nothing in this class reads from it.
     */
    public static FragmentVendorStory newInstance() {
        FragmentVendorStory fragmentPost = new FragmentVendorStory();
        Bundle args = new Bundle();
        fragmentPost.setArguments(args);
        return fragmentPost;
    }

    /**
     * Failure state for story loading: hides the spinner and grid, puts the message in the empty
     * text and stops the swipe spinner. Admins still get the add button, so a first story can be
     * created from here.
     */
    private void showError(String message) {
        if (preferences.isAdmin())
            AppUtils.showFab(fabCreate);

        progressBar.setVisibility(View.INVISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(message);
        swipeRefresh.setRefreshing(false);
        messageRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Failure state for the delete sheet: re-enables both buttons that deleteStory disabled and
     * hides the sheet's progress before the toast.
     */
    private void showErrorToast(String msg) {
        positiveButton.setEnabled(true);
        negativeButton.setEnabled(true);
        dialogProgress.setVisibility(View.INVISIBLE);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Builds a fresh bottom sheet on each call and stores its views in fields; Yes leads to
     * confirmDelete and No only dismisses.
     */
    private void showDeleteDialog() {
        bottomSheetDialog = new BottomSheetDialog(context);
        final View view = getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheetDialog.setContentView(view);
        String message = context.getResources().getString(R.string.want_to_delete_this);
        ((TextView) view.findViewById(R.id.tvBottomTitle)).setText(message + " status?");

        dialogProgress = view.findViewById(R.id.pBarDialog);

        positiveButton = view.findViewById(R.id.bottomMenuYes);
        positiveButton.setText(context.getResources().getString(R.string.yes));
        positiveButton.setOnClickListener(this::confirmDelete);

        negativeButton = view.findViewById(R.id.bottomMenuNo);
        negativeButton.setText(context.getResources().getString(R.string.no));
        negativeButton.setOnClickListener(this::dismissDialog);

        bottomSheetDialog.show();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Both sheet buttons are disabled while the request is in flight, so the delete cannot be sent
     * twice. The state ends through showErrorToast or through the dismiss on success. Offline,
     * nothing is sent and only the toast path runs.
     */
    private void deleteStory() {
        if (NetworkUtils.isConnected(context)) {
            positiveButton.setEnabled(false);
            negativeButton.setEnabled(false);
            dialogProgress.setVisibility(View.VISIBLE);
            OrderDetailViewModel viewModel = ViewModelProviders.of(this).get(OrderDetailViewModel.class);
            // Sends the admin id, the request token and the id of the story at selectedIndex; the
            // BaseResponse that arrives on getResult is treated as the delete outcome.
            viewModel.loadOrder(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(), stories.get(selectedIndex).getId());
            // The observer is bound to this fragment's lifecycle, so results stop arriving once
            // the fragment is destroyed.
            viewModel.getResult().observe(this, this::handleDeleteResult);
        } else {
            showErrorToast(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * There are three spinner modes. A non-first, non-silent load shows the progress bar (unless
     * the swipe spinner is running) and hides the add button. A silent load hides the bar. A first
     * load shows the bar unless the swipe spinner is running. Every call in this class passes
     * (true, false), which takes the third branch.
     */
    private void loadStories(boolean isFirstLoad, boolean silently) {

        emptyText.setVisibility(View.GONE);
        if (!isFirstLoad && !silently) {
            // Avoids showing two spinners when the load came from a pull-to-refresh.
            if (!swipeRefresh.isRefreshing())
                progressBar.setVisibility(View.VISIBLE);
            AppUtils.hideFab(fabCreate);
        } else if (silently) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (!swipeRefresh.isRefreshing())
                progressBar.setVisibility(View.VISIBLE);
        }
        storyListViewModel.loadDashboard(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken());
        storyListViewModel.getResult().observe(FragmentVendorStory.this, this::handleStoriesResult);

    }


    /**
     * Returns 0 when the list or its layout manager is missing. The cast holds because onCreateView
     * installs a GridLayoutManager, which extends LinearLayoutManager.
     */
    private int getScrollPosition() {
        if (messageRecyclerView != null && messageRecyclerView.getLayoutManager() != null) {
            return ((LinearLayoutManager) messageRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        } else {
            return 0;
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            DebugLog.log("Data", "Not Null In Fragment");
        } else {
            DebugLog.log("Data", "Is Null In Fragment");
        }
        DebugLog.log("OnResult", String.valueOf(requestCode));
        // The keyboard is hidden after any returning screen, whatever the request code.
        AppUtils.hideKeyboard(context);
        // Request 13 is the add-story screen launched by onAddStoryClicked; on OK it carries the
        // new Story as a serializable extra.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Story story = (Story) data.getSerializableExtra(ExtraKeys.story);
                if (story != null) {
                    // No list yet means nothing was loaded, so a new list is created and the grid,
                    // hidden by the empty state, is made visible.
                    if (stories == null) {
                        stories = new ArrayList<>();
                        stories.add(story);
                        if (postAdapter == null) {
                            postAdapter = new PostAdapter(stories);
                            messageRecyclerView.setAdapter(postAdapter);
                        } else {
                            postAdapter.notifyDataSetChanged();
                        }
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        messageRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        // Appends at the end, so the new story appears in the last grid cell.
                        stories.add(story);
                        postAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Without a Story extra the screen reloads from the server, and the swipe
                    // spinner takes the place of the progress bar.
                    swipeRefresh.setRefreshing(true);
                    loadStories(true, false);
                }
            }
        } else if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            Story story = (Story) data.getSerializableExtra(ExtraKeys.story);
            if (story != null) {
                stories.set(selectedIndex, story);
                postAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for callbacks and the adapter; the preferences built here drive
        // loads, menu visibility and click handling.
        this.context = context;
        preferences = new MyPreferences(context);


        // Posts View Model
        storyListViewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set this to receive callback of options menu
        setHasOptionsMenu(true);

        // A retained instance keeps fields such as the story list across configuration changes.
        // onCreateView still rebuilds the views and starts a new load when online.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Shares the product screen's menu; onPrepareOptionsMenu hides the items that do not apply
        // here.
        inflater.inflate(R.menu.menu_vendor_products, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_vendor_products, container, false);

        view.setTag("FragmentPosts");

        // Used to show progress while loading stories
        progressBar = view.findViewById(R.id.progressBar);

        // Shown when story list is empty
        emptyText = view.findViewById(R.id.tvEmpty);

        // Displays stories
        messageRecyclerView = view.findViewById(R.id.messageRecyclerView);

        view.findViewById(R.id.viewLoading);

        // Shown only for Admin i.e Vendor Panel
        fabCreate = view.findViewById(R.id.fabCreateProduct);
        // Tapping opens the add-story screen under request code 13, subject to the ten-story cap
        // in onAddStoryClicked.
        fabCreate.setOnClickListener(this::onAddStoryClicked);

        // Stays hidden until a load result arrives, and only admins get it shown again.
        AppUtils.hideFab(fabCreate);

        // Three columns. The variable is typed LinearLayoutManager to match the cast in
        // getScrollPosition, and the default order keeps the first story at the top-left.
        LinearLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(false);
        messageRecyclerView.setLayoutManager(layoutManager);
        swipeRefresh = view.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(this::refreshStories);
        swipeRefresh.setEnabled(true);
        // Online, the first load starts at once; offline, the empty text shows the no-internet
        // message.
        if (NetworkUtils.isConnected(context)) {
            progressBar.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            loadStories(true, false);
        } else {
            // If the empty text is already on screen, only its text changes and a toast is shown
            // as well; otherwise it is made visible.
            if (emptyText.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                emptyText.setText(getResources().getString(R.string.no_internet));
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(getResources().getString(R.string.no_internet));
            }
        }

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
        // Cart opens the cart screen and refresh reloads when online; both return the superclass
        // result.
        switch (item.getItemId()) {
            case R.id.action_cart:
                startActivity(new Intent(context, ActivityCart.class));
                break;
            case R.id.action_refresh:
                if (NetworkUtils.isConnected(context)) {
                    loadStories(true, false);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Search and refresh options are hidden; cart is hidden for customers when the store disables it

        MenuItem menuItemCart = menu.findItem(R.id.action_cart);
        // The cart stays visible unless the store setting cartHidden equals "1" (case ignored) and
        // the user role is Customer.
        if (preferences.getAdminDetail().getSettings() != null && preferences.getAdminDetail().getSettings().getCartHidden() != null && preferences.getAdminDetail().getSettings().getCartHidden().equalsIgnoreCase("1")) {
            if (preferences.getUserRole().equalsIgnoreCase("Customer")) {
                menuItemCart.setVisible(false);
            }
        }

        MenuItem menuItemSearch = menu.findItem(R.id.action_search);
        MenuItem menuItemRefresh = menu.findItem(R.id.action_refresh);
        menuItemSearch.setVisible(false);
        menuItemRefresh.setVisible(false);

        // The cart item uses a custom action view, so clicks on it go to openCart, and its badge
        // is filled from the app's first cache count.
        RelativeLayout relativeLayout = (RelativeLayout) menu.findItem(R.id.action_cart).getActionView();
        relativeLayout.setOnClickListener(this::openCart);
        cartCounter = relativeLayout.findViewById(R.id.counter);
        cartCounter.setText(String.valueOf(MyApplication.getInstance().getFirstCache().getCount()));
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume", String.valueOf(MyApplication.getInstance().getFirstCache().getCount()));
        // Updates the badge when returning, for example from the cart; before the menu is prepared
        // there is no badge to update.
        if (cartCounter != null) {
            cartCounter.setText(String.valueOf(MyApplication.getInstance().getFirstCache().getCount()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the first visible grid position under layoutPosition as a boxed Integer.
        int pos = getScrollPosition();
        Log.d("FragmentPosts", "Recycler view scroll position: " + pos);
        outState.putSerializable("layoutPosition", pos);
        super.onSaveInstanceState(outState);
    }


    private void handleDeleteResult(BaseResponse response) {
        if (response != null) {
            try {
                // Only a success value of exactly "1" counts. Anything else runs the store-status
                // check, then toasts the server message, or the variant alert text when that
                // message is empty.
                if (response.getSuccess().equals("1")) {
                    String message = context.getResources().getString(R.string.story_deleted);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    // Removes by the index captured at tap time and dismisses the sheet. If the
                    // list becomes empty, the empty text shows no_story while the grid itself
                    // stays visible.
                    stories.remove(selectedIndex);
                    postAdapter.notifyDataSetChanged();
                    bottomSheetDialog.dismiss();
                    if (stories.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(context.getResources().getString(R.string.no_story));
                    }
                } else {
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, true);
                    showErrorToast(!response.getMessage().isEmpty() ? response.getMessage() : context.getResources().getString(R.string.variant_alert));
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) e.printStackTrace();
                showErrorToast(getResources().getString(R.string.error_message));
            }
        } else {
            showErrorToast(getResources().getString(R.string.error_message));
        }
    }

    private void handleStoriesResult(GroupResponse response) {
        if (response != null) {
            try {
                // Success is compared ignoring case here, unlike in the delete handler.
                if (response.getSuccess().equalsIgnoreCase("1")) {
                    if (response.getData() != null && response.getData().getStories() != null) {
                        // A non-empty list replaces the local contents and an empty one switches
                        // to the empty state. A missing data object or story list shows the server
                        // message as an error.
                        ArrayList<Story> decoratedList = response.getData().getStories();
                        if (decoratedList != null) {
                            if (decoratedList.size() > 0) {
                                if (preferences.isAdmin())
                                    AppUtils.showFab(fabCreate);
                                // Clearing and refilling keeps the same list object the current
                                // adapter holds, so notifyDataSetChanged is enough while that
                                // adapter is still attached.
                                if (stories != null) stories.clear();
                                else stories = new ArrayList<>();
                                stories.addAll(decoratedList);
                                if (stories.size() > 0) {
                                    // A new adapter is built when none exists or the grid holds a
                                    // different one. One case is a retained instance whose
                                    // RecyclerView was recreated by onCreateView and so has no
                                    // adapter.
                                    if (postAdapter == null || messageRecyclerView.getAdapter() != postAdapter) {
                                        postAdapter = new PostAdapter(stories);
                                        messageRecyclerView.setAdapter(postAdapter);
                                    } else {
                                        postAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    messageRecyclerView.setAdapter(postAdapter);
                                }
                                progressBar.setVisibility(View.GONE);
                                emptyText.setVisibility(View.GONE);
                                swipeRefresh.setRefreshing(false);
                                messageRecyclerView.setVisibility(View.VISIBLE);
                                // Scrolls back to the first story after each successful load.
                                if (messageRecyclerView.getAdapter() != null && messageRecyclerView.getAdapter().getItemCount() > 0) {
                                    messageRecyclerView.smoothScrollToPosition(0);
                                }
                            } else { // Zero stories are there to display
                                if (preferences.isAdmin())
                                    AppUtils.showFab(fabCreate);
                                messageRecyclerView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.INVISIBLE);
                                emptyText.setVisibility(View.VISIBLE);
                                // The empty text's wording is replaced only when the local list
                                // holds nothing.
                                if (stories == null || stories.size() == 0) {
                                    emptyText.setVisibility(View.VISIBLE);
                                    emptyText.setText(context.getResources().getString(R.string.no_story));
                                }
                                swipeRefresh.setRefreshing(false);
                            }
                        } else {
                            DebugLog.log("NULL LIST", "TRUE");
                            showError(context.getResources().getString(R.string.error_message));
                            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        DebugLog.log("NULL LIST INNER", "TRUE");
                        showError(response.getMessage());
                        Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else { // API Error displayed on screen
                    // Server-side failure: the message is shown inline and as a toast, then the
                    // store-status check runs with false, where the delete path passes true.
                    showError(response.getMessage());
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) e.printStackTrace();
                DebugLog.log("NULL EXCEPTION", "TRUE");
                showError(context.getResources().getString(R.string.error_message));
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            DebugLog.log("NULL RESPONSE", "TRUE");
            showError(context.getResources().getString(R.string.error_message));
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Caps stories at ten: with ten or more loaded, a long toast asks for a deletion first. For
     * example, 9 loaded opens the add screen and 10 does not. An empty or null list always allows
     * adding.
     */
    private void onAddStoryClicked(View view) {
        if (stories != null && stories.size() > 0) {
            if (stories.size() < 10) {
                startActivityForResult(new Intent(context, ActivityVendorStoryAdd.class), 13);
            } else {
                ToastHelper.showLongToast(context, "You can upload only nice status. Please delete to add new.");
            }
        } else {
            startActivityForResult(new Intent(context, ActivityVendorStoryAdd.class), 13);
        }
    }

    /**
     * Pull-to-refresh handler. Offline, it stops the spinner at once; with stories already on
     * screen it only toasts, otherwise it shows the no-internet empty state.
     */
    private void refreshStories() {
        if (NetworkUtils.isConnected(context))
            loadStories(true, false);
        else {
            swipeRefresh.setRefreshing(false);
            if (stories != null && stories.size() > 0) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    /**
     * Draws each Story as a grid cell whose image is loaded by Glide. The click target carries the
     * story's index, id and object as view tags.
     */
    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Story> items;

        /**
         * Keeps the given list by reference, so changes to the fragment's stories list show after
         * a notify.
         */
        public PostAdapter(List<Story> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final Story story = items.get(position);

            // Each bind also clears the fragment's loading state, so the spinner and empty text
            // vanish as soon as any cell is drawn.
            progressBar.setVisibility(View.INVISIBLE);
            swipeRefresh.setRefreshing(false);
            emptyText.setVisibility(View.GONE);

            final MyViewHolder holder1 = (MyViewHolder) holder;
            holder1.tvSelector.setVisibility(View.VISIBLE);


            // Tags are keyed by string resource ids, which View.setTag accepts as unique keys;
            // onStoryClick reads the index and the Story back from them.
            holder1.tvSelector.setTag(R.string.tag_index, position);
            holder1.tvSelector.setTag(R.string.tag_id, story.getId());
            holder1.tvSelector.setTag(R.string.tag_data, story);
            holder1.tvSelector.setOnClickListener(v -> onStoryClick(position, v));

            String previewUrl = story.getImageUrl();
            RequestBuilder<Drawable> request = Glide.with(holder1.ivLogo.getContext())
                    .load(previewUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_holder)
                    );
            // Returning false from both callbacks lets Glide carry on with its normal handling of
            // the target.
            request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder1.ivLogo.setImageDrawable(resource);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> targetKt, boolean isFirstResource) {
                    return false;
                }
            });
            request.into(holder1.ivLogo);
        }

        /**
         * The index comes from the tag set at bind time, and offline every role only gets a toast.
         * Admins get the delete sheet. Other users go to the product detail when the story has a
         * product id, else to a category search when it has a category, else nothing happens.
         */
        private void onStoryClick(int position, View view) {
            selectedIndex = Integer.valueOf(view.getTag(R.string.tag_index).toString());
            selectedStory = stories.get(position);
            if (NetworkUtils.isConnected(context)) {
                Story story = (Story) view.getTag(R.string.tag_data);
                String category = story.getCategory();
                String productId = story.getProductId();

                if (preferences.isAdmin()) {
                    showDeleteDialog();
                } else {
                    if (productId != null) {
                        Intent intent = new Intent(context, ActivityRetailerProductDetail.class);
                        intent.putExtra(ExtraKeys.product, productId);
                        context.startActivity(intent);
                    } else if (category != null) {
                        Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
                        intent.putExtra(ExtraKeys.keyCategory, category);
                        context.startActivity(intent);
                    }
                }

            } else {
                Toast.makeText(context, "Please check internet connection", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_story, parent, false);
            return new MyViewHolder(v);
        }

        /**
         * Each position reports its own view type, so RecyclerView never reuses a holder built for
         * one position at another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        @Keep
        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView tvSelector;
            private ImageView ivLogo;

            MyViewHolder(View itemView) {
                super(itemView);
                // tvSelector is the clickable cell view and ivLogo receives the story image.
                tvSelector = itemView.findViewById(R.id.viewContainerPlayer);
                ivLogo = itemView.findViewById(R.id.ivStory);
            }
        }


    }

    /**
     * Click target of the cart action view; it does the same as choosing the cart menu item.
     */
    private void openCart(View view) {
        Intent intent = new Intent(context, ActivityCart.class);
        startActivity(intent);
    }

    /**
     * Yes button handler; the View parameter only satisfies the click listener signature.
     */
    private void confirmDelete(View view) {
        deleteStory();
    }


}
