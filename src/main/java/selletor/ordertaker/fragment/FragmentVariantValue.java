/*
 * Shows the values of one variant as a paged list that is pulled through a view model, and lets
 * admins add, edit and delete values from bottom sheets. In select mode it hands a tapped value
 * back to the host activity instead. fetchVariants asks ItemSearchViewModel for a page and
 * observes its LiveData into onVariantsLoaded. That method either replaces the list (page 1) or
 * appends to it (later pages). Scrolling inside PostAdapter calls loadMoreListener, which adds a
 * null placeholder row and requests the next page. The variants list, currentPage/lastPage and
 * selectedPosition are shared by the fragment, its listeners and the adapter, so every list change
 * must keep the placeholder rule and the page counters in step.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityVendorVariantValueAdd;
import selletor.ordertaker.ActivityVendorVariantValueSearching;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.LoadMoreListener;
import selletor.ordertaker.model.Notice;
import selletor.ordertaker.model.Variant;
import selletor.ordertaker.model.VariantValue;
import selletor.ordertaker.model2.OrderItemListResponse;
import selletor.ordertaker.model2.VariantResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.viewmodel.cancel.CancelViewModel;
import selletor.ordertaker.itemsearch.ItemSearchViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Create it through newInstance so that the arguments carry the variant. fetchVariants calls
 * variant.getId() on every request, so a missing variant fails the first load in onCreateView.
 */
public class FragmentVariantValue extends Fragment implements View.OnClickListener {
   private MyPreferences preferences;

  private RecyclerView recyclerView;
  private BottomSheetDialog bottomSheet;
  private View dialogProgress;
  private ProgressBar progressBar;
  private TextView emptyView;
  private PostAdapter adapter;
  /**
   * This is the same list instance that PostAdapter holds as its items. Page-1 loads therefore
   * clear and refill it rather than assign a new list. While a later page is loading it ends with
   * one null placeholder entry.
   */
  private ArrayList<VariantValue> variants;
  private Context context;
  /**
   * Set by a row tap. It is used for the title of the edit/delete sheet and the delete prompt, and
   * it is overwritten by a successful edit result.
   */
  private VariantValue selectedVariant;
  /**
   * currentPage is the next page to request: it starts at 1, a forced fetch resets it to 1, and
   * each successful page response adds 1. lastPage is taken from the latest response.
   * selectedPosition is the index of the last tapped row, which the edit result and deleteVariant
   * later use.
   */
  private int currentPage = 1, lastPage = 1, selectedPosition;
  /**
   * When true, tapping a row returns its value to the host activity and closes it, and no
   * edit/delete menu is shown.
   */
  private boolean selectMode;
  private View loadingFooter;
  private SwipeRefreshLayout swipeRefresh;
  private TextView cartCounter;
  private FloatingActionButton createButton;
  private Button yesButton, noButton;
  private Variant variant;
  private ItemSearchViewModel variantViewModel;
  /**
   * Sent with every page request, so load-more pages stay inside the current search. An empty
   * string is sent when no query has been applied.
   */
  private String searchQuery = "";

  public FragmentVariantValue() {
  }



  /**
   * Passes the variant whose values are listed to the add screen. The list is reloaded from page 1
   * only when that screen returns RESULT_OK with a value.
   */
  private void openAddVariant(View v) {
    Intent intent = new Intent(context, ActivityVendorVariantValueAdd.class);
    intent.putExtra(ExtraKeys.keyVariant,variant);
    // The result code 13 is handled in onActivityResult.
    startActivityForResult(intent, 13);
  }

  /**
   * Handles every page response. Page 1 (currentPage == 1) replaces the list. Any later page drops
   * the trailing null placeholder and appends. Every failure path goes through showError, which
   * undoes the UI state in the same way for each page kind.
   */
  private void onVariantsLoaded(VariantResponse response) {
    if (response != null) {
      try {
        // Success is the string "1", compared ignoring case. A null success value throws, and the
        // catch below reports it as a generic error.
        if (response.getSuccess().equalsIgnoreCase("1")) {
          if (response.getVariant() == null) {
            showError(context.getResources().getString(R.string.error_message));
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
          } else {
            // A missing data object throws here and lands in the catch block. lastPage is updated
            // from every successful response, including later pages.
            ArrayList<VariantValue> variants = response.getVariant().getData().getValues();
            lastPage = response.getVariant().getData().getLastPage();
            if (variants != null) {
              if (currentPage == 1) {
                if (variants.size() > 0) {
                  if (preferences.isAdmin()) {

                    AppUtils.showFab(createButton);
                  }
                  // Clearing and refilling keeps the list object the adapter already holds, so
                  // notifyDataSetChanged is enough and no new adapter is needed.
                  if (this.variants != null) {
                    this.variants.clear();
                  } else {
                    this.variants = new ArrayList<>();
                  }
                  this.variants.addAll(variants);
                  if (this.variants != null && this.variants.size() > 0) {
                    // Only the first successful load builds the adapter and wires load-more. Later
                    // page-1 reloads reuse it.
                    if (adapter == null) {
                      adapter = new PostAdapter(this.variants);
                      adapter.setLoadMoreListener(loadMoreListener);
                      recyclerView.setAdapter(adapter);
                    } else {
                      adapter.notifyDataSetChanged();
                    }

                  } else {
                    recyclerView.setAdapter(adapter);
                  }
                  // After page 1 this becomes 2. With lastPage 3, the next two load-more calls
                  // fetch pages 2 and 3 and leave currentPage at 4. After that the listener stops
                  // fetching.
                  currentPage++;

                  progressBar.setVisibility(View.GONE);
                  emptyView.setVisibility(View.GONE);

                  swipeRefresh.setRefreshing(false);
                  recyclerView.setVisibility(View.VISIBLE);
                  // A refresh or search result is shown from the top row rather than at the old
                  // scroll offset.
                  if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                    recyclerView.smoothScrollToPosition(0);
                  }
                } else {
                  // An empty first page still shows the add button to admins, and replaces the
                  // list with the no-values message.
                  if (preferences.isAdmin()) {

                    AppUtils.showFab(createButton);
                  }
                  recyclerView.setVisibility(View.GONE);
                  progressBar.setVisibility(View.INVISIBLE);
                  emptyView.setVisibility(View.VISIBLE);
                  emptyView.setText(context.getResources().getString(R.string.no_variants_values));
                  swipeRefresh.setRefreshing(false);
                }
              } else {
                // A later page: the loading flag is cleared first so the next scroll can ask
                // again. This branch assumes the adapter exists and that the last entry is the
                // placeholder added by loadMoreListener.
                adapter.setLoaded();

                // After the removal, size() equals the placeholder's old index. For example, 21
                // entries where index 20 is null become 20 entries, and item 20 is reported as
                // removed.
                this.variants.remove(this.variants.size() - 1);
                adapter.notifyItemRemoved(this.variants.size());
                // An empty later page only removes the placeholder. currentPage still advances, so
                // the next scroll compares against lastPage again.
                if (variants.size() > 0) {
                  this.variants.addAll(variants);
                }
                currentPage++;

                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
                loadingFooter.setVisibility(View.GONE);

              }
            } else {
              // A success with no value list is shown as the server message through showError.
              showError(response.getMessage());
              Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();

            }
          }
        } else {

          // On a failed response, the message goes to the list area or placeholder cleanup, and
          // the error reason is passed to the shared handler.
          showError(response.getMessage());
          AppUtils.handleErrorResponse(response.getErrorReason(),context,false);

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
  }

  /**
   * Runs on pull-to-refresh. It reloads from page 1 only when no load-more is in flight. A pending
   * later-page response removes the last entry, so a page-1 reset in between would make it remove
   * a real row.
   */
  private void refreshVariants() {
    if (NetworkUtils.isNetworkAvailable(context)) {
      if (adapter != null) {
        if (!adapter.isLoading) {
          adapter.setLoaded();

          fetchVariants(true, false);
        } else {
          swipeRefresh.setRefreshing(false);
        }
      } else {
        fetchVariants(true, false);
      }
    } else {
      swipeRefresh.setRefreshing(false);
      // Offline with rows already shown, the rows stay and only a toast appears. Offline with no
      // rows, the no-internet text fills the empty view.
      if (variants != null && variants.size() > 0) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
      } else {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(getResources().getString(R.string.no_internet));
      }
    }
  }

  private void openCart(View v) {
    Intent intentCart = new Intent(context, ActivityCart.class);
    startActivity(intentCart);
  }

  private void dismissAlert(View v) {
    bottomSheet.dismiss();
  }

  /**
   * Called by the host search activity. It stores the query first, because fetchVariants reads the
   * field, and then reloads from page 1.
   */
  private void applySearchQuery(String query) {
    searchQuery = query;
    if (NetworkUtils.isNetworkAvailable(context)) {
      if (adapter != null) {
        adapter.setLoaded();
      }
      if (adapter != null) {
        adapter.setLoaded();
      }

      fetchVariants(true, false);
    } else {

      // If the empty view is already showing, only a toast is raised, so its current text is kept.
      if (emptyView.getVisibility() == View.VISIBLE) {
        Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
      } else {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(getResources().getString(R.string.no_internet));
      }
    }
  }

  private void cancelDelete(View v) {
    bottomSheet.dismiss();
  }

  private void confirmDelete(View v) {
    deleteVariant();
  }

  /**
   * Reads the row index from the app_name tag that onBindViewHolder set on the tapped container.
   * It records the selection before opening the confirmation sheet, which deleteVariant relies on.
   */
  private View.OnClickListener deleteClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View mView) {
      // The app_name tag is set to the bound position in onBindViewHolder. The index is the row's
      // position at bind time.
      int index = Integer.valueOf(mView.getTag(com.razorpay.R.string.app_name).toString());
      selectedVariant = variants.get(index);
      selectedPosition = index;
      DebugLog.log("Category", selectedVariant.getId() + "--");

      showDeleteConfirmation();
    }
  };
  /**
   * Opens the edit screen with both the tapped value and its variant. selectedPosition is not set
   * here; it comes from the earlier row tap that opened the menu.
   */
  private View.OnClickListener editClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View mView) {
      int index = Integer.valueOf(mView.getTag(com.razorpay.R.string.app_name).toString());
      selectedVariant = variants.get(index);

      DebugLog.log("Category", selectedVariant.getId() + "--");
      Intent intent = new Intent(context, ActivityVendorVariantValueAdd.class);
      intent.putExtra(ExtraKeys.keyVariantValue,selectedVariant);
      intent.putExtra(ExtraKeys.keyVariant,variant);
      // The result code 14 is handled in onActivityResult and relies on selectedPosition set by the
      // row click.
      startActivityForResult(intent, 14);
    }
  };



  /**
   * v is the row container that carries the index tags, not the menu button. The menu sheet is
   * closed before the edit screen opens.
   */
  private void onEditClicked(final View v, View menu) {
    bottomSheet.dismiss();
    editClickListener.onClick(v);
  }

  /**
   * Closes the edit/delete sheet before deleteClickListener assigns a new confirmation sheet to
   * the same bottomSheet field.
   */
  private void onDeleteClicked(final View v, View menu) {
    bottomSheet.dismiss();
    deleteClickListener.onClick(v);
  }


  /**
   * Selection mode and the variant travel as arguments and are read back in onCreate.
   */
  public static FragmentVariantValue newInstance(Variant variant,boolean selectionMode) {
    FragmentVariantValue fragmentVariantValue = new FragmentVariantValue();
    Bundle args = new Bundle();
    args.putBoolean(ExtraKeys.isSelection, selectionMode);
    args.putSerializable(ExtraKeys.keyVariant, variant);
    fragmentVariantValue.setArguments(args);
    return fragmentVariantValue;
  }

  /**
   * Returns the first visible row index, or 0 when the list or its layout manager is not set. The
   * cast holds because onCreateView installs a LinearLayoutManager.
   */
  private int getLayoutPosition() {
    int position = 0;
    if (recyclerView != null) {
      if (recyclerView.getLayoutManager() != null) {
        position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
      }
    }
    return position;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

  }

  /**
   * On page 1 the message replaces the list. On a later page the placeholder row is removed and
   * loading is re-enabled, so a failed load-more leaves the rows already shown untouched.
   */
  private void showError(String message) {
    if (currentPage == 1) {
      progressBar.setVisibility(View.INVISIBLE);
      emptyView.setVisibility(View.VISIBLE);
      emptyView.setText(message);
      swipeRefresh.setRefreshing(false);
      recyclerView.setVisibility(View.GONE);
    } else {

      // Assumes a load-more is in progress, so the adapter exists and the last entry is the null
      // placeholder.
      adapter.setLoaded();

      variants.remove(variants.size() - 1);
      adapter.notifyItemRemoved(variants.size());
      swipeRefresh.setRefreshing(false);
      loadingFooter.setVisibility(View.GONE);

    }
  }

  /**
   * Request 13 (add) triggers a full reload from page 1, so the new value appears in server order.
   * Request 14 (edit) swaps the edited value into place without a network call.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    DebugLog.log("OnResult", requestCode + "");
    if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
      VariantValue variantValue = (VariantValue) data.getSerializableExtra(ExtraKeys.keyVariantValue);
      if (variantValue != null) {

        // Shows the swipe spinner, so fetchVariants skips the centre progress bar.
        swipeRefresh.setRefreshing(true);
        if(adapter!=null){
          adapter.setLoaded();

        }

        fetchVariants(true, false);
      }
    } else if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
      VariantValue variantValue = (VariantValue) data.getSerializableExtra(ExtraKeys.keyVariantValue);
      if (variantValue != null) {
        selectedVariant = variantValue;
        // Replaces the entry at the index of the row that opened the edit menu. The list length
        // does not change, so paging state is unaffected.
        variants.set(selectedPosition, variantValue);
        adapter.notifyDataSetChanged();
      }
    }

  }
  /**
   * Stores the context that all later UI and network calls use, and builds the preferences and
   * list view model before any view exists.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
    preferences=new MyPreferences(this.context);
    // Scoped to this fragment, so the same view model and its result LiveData serve every page
    // request.
    variantViewModel = ViewModelProviders.of(this).get(ItemSearchViewModel.class);
    // Search input reaches this fragment only when it is hosted by the variant-value search
    // activity. In any other host, searchQuery stays as it is.
    if (this.context instanceof ActivityVendorVariantValueSearching) {
      ((ActivityVendorVariantValueSearching) this.context).setSearchListener(query -> applySearchQuery(query));
    }
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // The retained instance keeps variants, the adapter and the page counters across configuration
    // changes. onCreateView depends on this when it rebuilds the adapter.
    setRetainInstance(true);
    if (savedInstanceState != null) {
      selectMode = savedInstanceState.getBoolean(ExtraKeys.isSelection);
      variant = (Variant) savedInstanceState.getSerializable(ExtraKeys.keyVariant);
    }
    // The arguments are read after the saved state, so they win whenever both are present.
    if (getArguments() != null) {
      selectMode = getArguments().getBoolean(ExtraKeys.isSelection);
      variant = (Variant) getArguments().getSerializable(ExtraKeys.keyVariant);
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_vendor_products, menu);
  }

  /**
   * Used by the delete flow: it re-enables the Yes/No buttons and hides the sheet's progress, so
   * the user can retry or cancel.
   */
  private void showDialogError(String message) {
    confirmDeleteButtonsEnable();
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }

  /**
   * Replaces bottomSheet with a read-only list of names. Each row reuses the single-choice layout
   * with its radio button hidden. The first name shows as "    1. " followed by the name.
   */
  private void showVariantAlert(ArrayList<Notice> arrNames,String message){
    bottomSheet =new BottomSheetDialog(context);
    View sheetView = getLayoutInflater().inflate(R.layout.bottom_dialog_variant_alert, null);
    bottomSheet.setContentView(sheetView);
    TextView tvTitle=(TextView)sheetView.findViewById(R.id.tvBottomTitle);
    tvTitle.setText(message);
    LinearLayout alertView = (LinearLayout) sheetView.findViewById(R.id.viewAlertVariant);
    alertView.removeAllViews();
    for (int i = 0; i < arrNames.size(); i++) {
      final View viewCat = getLayoutInflater().inflate(R.layout.item_single_choice, null);
      TextView tvName1 = (TextView) viewCat.findViewById(R.id.tvSingleChoice);
      RadioButton radioCat = (RadioButton) viewCat.findViewById(R.id.radioSingleChoice);
      radioCat.setVisibility(View.GONE);
      tvName1.setText("    "+(i + 1) + ". " + arrNames.get(i).getName());
      alertView.addView(viewCat);

    }
    Button btnOk = (Button) sheetView.findViewById(R.id.bottomButtonOK);
    btnOk.setText(context.getResources().getString(R.string.okay));
    btnOk.setOnClickListener(view -> dismissAlert(view));
    bottomSheet.show();
  }


  /**
   * The title shows the prompt text followed by the selected value's name in parentheses. Yes
   * leads to deleteVariant and No only closes the sheet.
   */
  private void showDeleteConfirmation() {
    bottomSheet =new BottomSheetDialog(context);
    View sheetView = ((Activity)context).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
    bottomSheet.setContentView(sheetView);
    TextView tvTitle=(TextView)sheetView.findViewById(R.id.tvBottomTitle);
    tvTitle.setText(context.getResources().getString(R.string.want_to_delete) +" ("+selectedVariant.getName()+")?");
    // These views are kept in fields so that confirmDeleteButtonsDisable/Enable can lock and
    // unlock the sheet while a delete request runs.
    dialogProgress=sheetView.findViewById(R.id.pBarDialog);
    yesButton =(Button)sheetView.findViewById(R.id.bottomMenuYes);
    yesButton.setText(context.getResources().getString(R.string.yes));
    yesButton.setOnClickListener(view -> confirmDelete(view));
    noButton =(Button)sheetView.findViewById(R.id.bottomMenuNo);
    noButton.setText(context.getResources().getString(R.string.no));
    noButton.setOnClickListener(view -> cancelDelete(view));
    bottomSheet.show();
  }

  /**
   * v is the tapped row container. It is handed on to the edit and delete handlers, which read the
   * row index from its tag.
   */
  private void showEditDeleteMenu(View v){
    bottomSheet =new BottomSheetDialog(context);
    View sheetView = getLayoutInflater().inflate(R.layout.bottom_dialog_edit_delete, null);
    bottomSheet.setContentView(sheetView);
    TextView tvTitle=(TextView)sheetView.findViewById(R.id.tvBottomTitle);
    tvTitle.setText(selectedVariant.getName());
    Button btnEdit=(Button)sheetView.findViewById(R.id.bottomMenuEdit);
    btnEdit.setText(context.getResources().getString(R.string.edit));
    btnEdit.setOnClickListener(view -> onEditClicked(v,view));
    Button btnDelete=(Button)sheetView.findViewById(R.id.bottomMenuDelete);
    btnDelete.setText(context.getResources().getString(R.string.delete));
    btnDelete.setOnClickListener(view -> onDeleteClicked(v,view));
    bottomSheet.show();
  }

  /**
   * Builds the list UI and starts the first page-1 load when a network is available. The layout
   * manager must be set before any PostAdapter is built, because the adapter's constructor reads
   * it.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_state, container, false);
    rootView.setTag("FragmentPosts");
    progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
    emptyView = (TextView) rootView.findViewById(R.id.tvEmpty);

    recyclerView = rootView.findViewById(R.id.messageRecyclerView);
    loadingFooter = rootView.findViewById(R.id.viewLoading);
    createButton = rootView.findViewById(R.id.fabCreateProduct);
    createButton.setOnClickListener(view -> openAddVariant(view));
    // The add button stays hidden until a page-1 response arrives and the user is an admin.
    AppUtils.hideFab(createButton);
    LinearLayoutManager layoutManagerCat = new LinearLayoutManager(context);
    layoutManagerCat.setReverseLayout(false);
    layoutManagerCat.setStackFromEnd(false);
    recyclerView.setLayoutManager(layoutManagerCat);
    // With the retained instance, the adapter survives view recreation. A new one is built over
    // the same list so that its scroll listener attaches to the new RecyclerView. On first
    // creation the adapter is null, and onVariantsLoaded creates it.
    if (adapter != null) {
      adapter = new PostAdapter(variants);
      adapter.setLoadMoreListener(loadMoreListener);
      recyclerView.setAdapter(adapter);
    }
    swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
    swipeRefresh.setColorSchemeResources(R.color.colorAccent,
            R.color.colorAccent,
            R.color.colorAccent,
            R.color.colorAccent);
    swipeRefresh.setOnRefreshListener(() -> refreshVariants());
    swipeRefresh.setEnabled(true);

    // The first load is forced, which resets currentPage to 1 and shows the centre spinner.
    if (NetworkUtils.isNetworkAvailable(context)) {
      progressBar.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
      fetchVariants(true, false);
    } else {

      if (emptyView.getVisibility() == View.VISIBLE) {
        progressBar.setVisibility(View.GONE);
        emptyView.setText(getResources().getString(R.string.no_internet));
        Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
      } else {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(getResources().getString(R.string.no_internet));
      }

    }
    return rootView;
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

  /**
   * Refresh reloads from page 1 without touching the adapter's loading flag. Cart opens the cart
   * screen. Both fall through to the superclass result.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_refresh:
        if (NetworkUtils.isNetworkAvailable(context)) {

          fetchVariants(true, false);
        } else {
          Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
        break;
      case R.id.action_cart:
        Intent intentCart = new Intent(context, ActivityCart.class);
        startActivity(intentCart);

        break;
      default:
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Runs when the menu is prepared and wires the cart action view. Tapping it opens the cart, and
   * its counter shows the current count from the application cache.
   */
  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Refresh and search are hidden here. The refresh handler stays in onOptionsItemSelected for
    // the case where the item is shown.
    final MenuItem itemRefresh = menu.findItem(R.id.action_refresh);
    if (itemRefresh != null) {
      itemRefresh.setVisible(false);
    }
    final MenuItem itemSearch = menu.findItem(R.id.action_search);
    if (itemSearch != null) {
      itemSearch.setVisible(false);
    }
    MenuItem settingsItem = menu.findItem(R.id.action_cart);
    // Assumes the inflated menu has a cart item whose action view is a RelativeLayout with a
    // counter TextView.
    RelativeLayout iconView = (RelativeLayout) settingsItem.getActionView();
    iconView.setOnClickListener(view -> openCart(view));

    cartCounter = (TextView) iconView.findViewById(R.id.counter);
    cartCounter.setText(MyApplication.getInstance().getFirstCache().getCount() + "");
  }

  /**
   * Refreshes the cart badge when the screen returns, for example after the cart screen closes.
   */
  @Override
  public void onResume() {
    super.onResume();
    DebugLog.log("SizeInResume", MyApplication.getInstance().getFirstCache().getCount() + "");
    // cartCounter is null until onPrepareOptionsMenu has set up the menu.
    if (cartCounter != null) {
      cartCounter.setText(MyApplication.getInstance().getFirstCache().getCount() + "");
    }
  }

  /**
   * Saves the first visible row, the selection mode and the variant. onCreate reads the last two
   * back when no arguments are present.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Save custom values into the bundle
    outState.putSerializable("layoutPosition", getLayoutPosition());
    outState.putBoolean(ExtraKeys.isSelection, selectMode);
    outState.putSerializable(ExtraKeys.keyVariant, variant);

    super.onSaveInstanceState(outState);

  }

  /**
   * Locks both sheet buttons while a delete request runs, so a second tap cannot send another
   * request.
   */
  private void confirmDeleteButtonsDisable() {
    yesButton.setEnabled(false);
    noButton.setEnabled(false);
    dialogProgress.setVisibility(View.VISIBLE);
  }

  private void confirmDeleteButtonsEnable() {
    yesButton.setEnabled(true);
    noButton.setEnabled(true);
    dialogProgress.setVisibility(View.INVISIBLE);
  }

  /**
   * Sends the admin id, the request token and the id of the value at selectedPosition to
   * CancelViewModel, then observes its result into onDeleteResponse. Offline, it unlocks the sheet
   * and shows a toast.
   */
  private void deleteVariant() {
    if (NetworkUtils.isNetworkAvailable(context)) {
      confirmDeleteButtonsDisable();

      final CancelViewModel cancelViewModel = ViewModelProviders.of(this).get(CancelViewModel.class);
      cancelViewModel.cancelOrder(preferences.getAdminDetail().getId(), preferences.getRequestToken(), variants.get(selectedPosition).getId());
      LiveData<OrderItemListResponse> response = cancelViewModel.getResult();
      response.observe(this, response1 -> onDeleteResponse(response1));

    } else {
      showDialogError(getResources().getString(R.string.internet_message));
    }
  }


  /**
   * On success it removes the row at selectedPosition, closes the sheet and shows the empty text
   * if no rows remain. On failure it either switches to the list of blocking items or unlocks the
   * sheet with the server message.
   */
  private void onDeleteResponse(OrderItemListResponse response) {

    if (response != null) {

      try {
        if (response.getSuccess().equals("1")) {

          // An empty server message is replaced by the default deleted-value text.
          Toast.makeText(context, response.getMessage().isEmpty()?context.getResources().getString(R.string.variant_value_deleted):response.getMessage(), Toast.LENGTH_SHORT).show();
          // The row is removed by the stored index, so the list must not have changed since the
          // confirmation was opened.
          variants.remove(selectedPosition);
          adapter.notifyDataSetChanged();
          bottomSheet.dismiss();
          if(variants.size()==0)
          {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(context.getResources().getString(R.string.no_variants_values));
          }
        } else {
          // Only the "alert_variant" reason, returned by the shared error handler, together with a
          // non-empty item list, opens the alert sheet. Every other failure keeps the confirmation
          // sheet open and re-enabled.
          String errorVariant=AppUtils.handleErrorResponse(response.getErrorReason(),context,false);
          if(errorVariant!=null&&errorVariant.equalsIgnoreCase("alert_variant"))
          {
            if(response.getItems()!=null&&response.getItems().size()>0)
            {
              ArrayList<Notice> notices=response.getItems();

              if(notices!=null&&notices.size()>0)
              {
                bottomSheet.dismiss();
                showVariantAlert(notices,response.getMessage().isEmpty()?context.getResources().getString(R.string.variant_alert):response.getMessage());
              }
              else
              {
                showDialogError((response.getMessage()));
              }
            }
            else
            {
              showDialogError((response.getMessage()));
            }
          }
          else
          {
            showDialogError((response.getMessage()));

          }

        }
      } catch (Exception e) {
        if (ExtraKeys.debugMode) {
          e.printStackTrace();
        }
        showDialogError(getResources().getString(R.string.error_message));
      }

    } else {
      showDialogError(getResources().getString(R.string.error_message));
    }
  }


  @Override
  public void onClick(View v) {


  }

  /**
   * Shows the right progress indicator and requests currentPage. forceShow resets the counter to
   * page 1 first. isLoadMore hides the centre spinner because the placeholder row stands in for
   * it. When neither flag is set, the add button is also hidden.
   */
  private void fetchVariants(final boolean forceShow, final boolean isLoadMore) {
    emptyView.setVisibility(View.GONE);
    if (!forceShow && !isLoadMore) {
      if (!swipeRefresh.isRefreshing()) {
        progressBar.setVisibility(View.VISIBLE);
      } else {
        progressBar.setVisibility(View.GONE);
      }
      AppUtils.hideFab(createButton);
    } else if (isLoadMore) {
      progressBar.setVisibility(View.GONE);
    } else if (!swipeRefresh.isRefreshing()) {
      progressBar.setVisibility(View.VISIBLE);
    }
    if (forceShow) {
      currentPage = 1;
    }

    DebugLog.log("LAST_ID", currentPage + "");
    // The page number travels as a string, and a null query is sent as an empty string.
    variantViewModel.load(preferences.getAdminDetail().getId(),preferences.getRequestToken(),variant.getId(), searchQuery!=null?searchQuery:"", currentPage + "");
    LiveData<VariantResponse> response = variantViewModel.getResult();
    // The response from every page request comes back through this observer to onVariantsLoaded.
    response.observe(this, response1 -> onVariantsLoaded(response1));
  }
  /**
   * Called by the adapter's scroll listener after it has set isLoading. With currentPage 4 and
   * lastPage 3, it only clears the flag. With currentPage 2 and lastPage 3, it adds the
   * placeholder and fetches page 2.
   */
  LoadMoreListener loadMoreListener = new LoadMoreListener() {
    @Override
    public void onLoadMore() {
      DebugLog.log("haint", "Load More");
      if (currentPage > lastPage) {
        adapter.setLoaded();

      } else {


        // A null entry is the loading-row placeholder: getItemViewType() maps null to view type 1.
        // Every later page response, and showError on a later page, removes the last element on the
        // assumption that it is this placeholder, so exactly one must be added per load-more
        // request.
        variants.add(null);
        adapter.notifyItemInserted(variants.size() - 1);
        // The fragment-level footer stays hidden because the placeholder row shows loading inside
        // the list.
        loadingFooter.setVisibility(View.GONE);


        fetchVariants(false, true);


      }
    }

  };

  /**
   * Shows each value row plus one loading row for a null entry. The scroll listener it registers
   * drives paging through the fragment's loadMoreListener.
   */
  public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LoadMoreListener loadMoreListener;
    /**
     * Guards against starting a second load-more before the current one has finished. setLoaded
     * clears it.
     */
    private boolean isLoading;
    private int totalItemCount, lastVisibleItem;
    private int visibleThreshold = ExtraKeys.maxItems;
    private List<VariantValue> items;

    public PostAdapter(List<VariantValue> list) {
      this.items = list;
      // Reads the fragment's recyclerView at construction, so the listener below is bound to that
      // view and its layout manager.
      final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

      recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          if (linearLayoutManager != null) {
            totalItemCount = linearLayoutManager.getItemCount();
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
          }

          // Loading starts once the last visible position comes within the threshold of the end.
          // For example, with 20 rows and a threshold of 5, loading starts at position 15.
          // isLoading is set before the callback so that further scroll events wait.
          if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {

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
     * Re-allows load-more. Called after each page response, on errors, when all pages are loaded,
     * and before forced reloads.
     */
    public void setLoaded() {
      isLoading = false;
      DebugLog.log("IsLoadingFalse", "false");
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
      this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
      return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
      // View type 1 marks the null placeholder and 0 a real value. onCreateViewHolder maps these
      // to the loading and item layouts.
      return items.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int pos) {
      if (viewHolder instanceof MyViewHolder) {
        final VariantValue item = items.get(pos);

        // Binding any real row clears the centre spinner, the refresh indicator and the empty
        // text, so visible rows always replace the loading state.
        progressBar.setVisibility(View.INVISIBLE);

        swipeRefresh.setRefreshing(false);

        emptyView.setVisibility(View.GONE);
        MyViewHolder holder = (MyViewHolder) viewHolder;
        holder.tvSelector.setVisibility(View.VISIBLE);
        // The same position is stored under two tag keys. The row tap reads tag_index, while the
        // edit/delete listeners read the app_name key from the view passed through the menu.
        holder.tvSelector.setTag(R.string.tag_index, pos);
        holder.tvSelector.setTag(com.razorpay.R.string.app_name, pos);
        holder.tvSelector.setTag(R.string.tag_id, item.getId());
        holder.tvSelector.setTag(R.string.tag_name, item.getName());
        holder.tvSelector.setTag(R.string.tag_data, item);
        holder.tvName.setText(item.getName());
        holder.tvCount.setVisibility(View.GONE);
        // The avatar letter is the first character of the name, or "--" when the name is null or
        // empty.
        holder.tvNameShort.setText(item.getName()!=null&&!item.getName().isEmpty()?item.getName().substring(0,1):"--");



        holder.tvSelector.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View mView) {
            // Records the tapped index and value before anything else. The edit result and the
            // delete flow later read selectedPosition.
            int index = Integer.valueOf(mView.getTag(R.string.tag_index).toString());
            selectedPosition = index;
            selectedVariant = variants.get(pos);
            if (NetworkUtils.isNetworkAvailable(context)) {
              VariantValue variantValue = (VariantValue) mView.getTag(R.string.tag_data);
              // In select mode the tapped value becomes the host activity's RESULT_OK data and the
              // activity finishes. Otherwise only admins get the edit/delete sheet, and other
              // users' taps do nothing.
              if (selectMode) {
                Intent intent = new Intent();
                intent.putExtra(ExtraKeys.keyVariantValue, variantValue);
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();

              } else {
                if(preferences.isAdmin()) {
                  showEditDeleteMenu(mView);

                }
              }

            } else {
              Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();

            }


          }
        });
        // The end-of-list footer appears only on the last row, and only once every page up to
        // lastPage has been fetched.
        if ((pos == items.size() - 1) && currentPage > lastPage) {
          holder.tvFooter.setVisibility(View.VISIBLE);
        } else {
          holder.tvFooter.setVisibility(View.GONE);
        }

      } else if (viewHolder instanceof LoadingViewHolder) {
        LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
        loadingViewHolder.progressBar.setIndeterminate(true);
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
      // Any type other than 0 or 1 falls back to the item layout.
      if (viewType == 0) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_state, parent, false);
        return new PostAdapter.MyViewHolder(itemView);

      } else if (viewType == 1) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_load_more_invisible, parent, false);
        return new PostAdapter.LoadingViewHolder(itemView);
      }
      View itemView = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.item_state, parent, false);

      return new PostAdapter.MyViewHolder(itemView);
    }

    /**
     * Holds the progress bar of the placeholder row, which is set to indeterminate on bind.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
      public ProgressBar progressBar;

      public LoadingViewHolder(View view) {
        super(view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
      }
    }

    @Keep
    class MyViewHolder extends RecyclerView.ViewHolder {
      public TextView tvName, tvSelector, tvFooter;
      TextView tvCount,tvNameShort;

      public MyViewHolder(View view) {
        super(view);
        tvName = (TextView) itemView.findViewById(R.id.tvStateName);
        tvSelector = (TextView) itemView.findViewById(R.id.viewContainerPlayer);
        tvCount = (TextView) itemView.findViewById(R.id.tvStateCode);
        tvNameShort=(TextView)itemView.findViewById(R.id.tvStateNameShort);
        tvFooter = (TextView) itemView.findViewById(R.id.tvFooter);


      }
    }
  }

}
