/*
 * Builds the game's main menu as one RecyclerView over a fixed, static list of menu item types,
 * with three row kinds: section headers, the draft row and ordinary items. getItemViewType picks
 * the kind from the list entry. onCreateViewHolder inflates the matching layout and attaches one
 * click handler that reports the tapped item, and onBindViewHolder fills icon and title from
 * IconFactory and StringsFactory. The draft row also reflects the army maintenance state of the
 * PlayerCountry singleton. When maintenance is far overdue, that row starts a timer-driven fade of
 * a desertion icon. The static list and the remembered default text color are shared by every
 * instance of the adapter.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.enums.MainMenuItemType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;

public class MainMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface MainMenuOnClickListener {
        void menuItemSelected(MainMenuItemType menuItem);
    }

    private MainMenuOnClickListener mListener;
    private LayoutInflater mInflater;
    /**
     * Adapter positions are indexes into this list. Adding or removing an entry shifts every
     * position.
     */
    private static final ArrayList<MainMenuItemType> menuItemTypes;
    /**
     * Text color of the last ordinary row bound, used to restore the draft title color; 0 means no
     * ordinary row has been bound yet. It is static, so every adapter instance shares it.
     */
    private static int curentColor;
    /**
     * Loaded once in the constructor and shared by every draft row; its alpha changes on each
     * animation tick.
     */
    private Drawable recrutingDesertion;
    /**
     * Direction of the fade: true while desertionVisible rises, false while it falls. It starts
     * false with desertionVisible at 0, so the first tick clamps at 0 and flips to rising.
     */
    private boolean desertionPath;
    /**
     * Current alpha applied to recrutingDesertion; updateDesertionVisible keeps it between 0 and
     * 255.
     */
    private int desertionVisible;

    static {
        // Filled once when the class loads. Each header entry is followed by the items of its
        // section, and getItemCount returns the list's size.
        menuItemTypes = new ArrayList<>();
        menuItemTypes.add(MainMenuItemType.ECONOMICS_HEADER);
        menuItemTypes.add(MainMenuItemType.TRADE);
        menuItemTypes.add(MainMenuItemType.PRODUCTION);
        menuItemTypes.add(MainMenuItemType.TRIBUTE);
        menuItemTypes.add(MainMenuItemType.LAWS);
        menuItemTypes.add(MainMenuItemType.IDEOLOGY);
        menuItemTypes.add(MainMenuItemType.STORAGES);
        menuItemTypes.add(MainMenuItemType.EDUCATION);
        menuItemTypes.add(MainMenuItemType.SCIENCE);
        menuItemTypes.add(MainMenuItemType.INFRASTRUCTURE);

        menuItemTypes.add(MainMenuItemType.SECURITY_HEADER);
        menuItemTypes.add(MainMenuItemType.ARMY);
        menuItemTypes.add(MainMenuItemType.DRAFT);
        menuItemTypes.add(MainMenuItemType.NATIONAL_GUARD);
        menuItemTypes.add(MainMenuItemType.DEFENCE);
        menuItemTypes.add(MainMenuItemType.POLICE);
        menuItemTypes.add(MainMenuItemType.SECURITY);

        menuItemTypes.add(MainMenuItemType.INTERNATIONAL_HEADER);
        menuItemTypes.add(MainMenuItemType.FOREIGN);
        menuItemTypes.add(MainMenuItemType.FOREIGN_AFFAIRS);
        menuItemTypes.add(MainMenuItemType.RELIGION);

        menuItemTypes.add(MainMenuItemType.OTHER_HEADER);
        menuItemTypes.add(MainMenuItemType.HEALTH);
        menuItemTypes.add(MainMenuItemType.CULTURE);
        menuItemTypes.add(MainMenuItemType.SPORT);
        menuItemTypes.add(MainMenuItemType.HOUSE_COMMUNAL);
        menuItemTypes.add(MainMenuItemType.ENVIRONMENT);
        menuItemTypes.add(MainMenuItemType.STATISTICS);
        menuItemTypes.add(MainMenuItemType.POPULATION);
    }

    public MainMenuAdapter(Context context, MainMenuOnClickListener listener) {
        this.mInflater = LayoutInflater.from(context);

        this.mListener = listener;
        // Loads the drawable through GameEngineController.getContext() rather than the context
        // argument. The result may be null, which the animation callback checks before setting
        // alpha.
        this.recrutingDesertion = ContextCompat.getDrawable(GameEngineController.getContext(), R.drawable.ic_main_recruting_desertion);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view;
        final RecyclerView.ViewHolder holder;

        // The view types come from getItemViewType: 1 is the draft row, 2 a section header, and
        // any other value an ordinary item.
        switch (viewType) {
            case 1: {
                view = mInflater.inflate(R.layout.rv_item_main_menu_draft, parent, false);
                holder = new ViewHolderDraft(view);
                break;
            }
            case 2: {
                view = mInflater.inflate(R.layout.rv_item_main_menu_divider, parent, false);
                holder = new ViewHolderDivider(view);
                break;
            }
            default: {
                view = mInflater.inflate(R.layout.rv_item_main_menu, parent, false);
                holder = new ViewHolder(view);
                break;
            }
        }

        // Set once per created holder, so it reads the position when clicked instead of capturing
        // one at creation. Header rows get the same handler and also report their item type.
        view.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // -1 is RecyclerView.NO_POSITION, which a holder has when it has no current
                // adapter position; such clicks are dropped.
                if (holder.getAdapterPosition() != -1) {
                    mListener.menuItemSelected(menuItemTypes.get(holder.getPosition()));
                    delayedReset();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MainMenuItemType menuItem = menuItemTypes.get(position);

        switch (holder.getItemViewType()) {
            case 1: {
                ViewHolderDraft viewHolderDraft = (ViewHolderDraft) holder;
                viewHolderDraft.title.setText(StringsFactory.getResourceStringForType(menuItem));
                viewHolderDraft.icon.setImageResource(IconFactory.getResourceIconForType(menuItem));

                // Three nested thresholds on the days left: −360 or less, −30 or less, and 0 or
                // less. They are tested from the strictest first because a lower value meets all
                // three. For example, −400 takes the first branch, −100 the second, −10 the third
                // and 5 the last.
                boolean need = PlayerCountry.getInstance().getMaintenanceDaysLeftArmy() <= -360;
                boolean possible = PlayerCountry.getInstance().getMaintenanceDaysLeftArmy() <= -30;
                boolean toPay = PlayerCountry.getInstance().getMaintenanceDaysLeftArmy() <= 0;
                if (need) {
                    viewHolderDraft.iconWarning.setVisibility(View.VISIBLE);
                    viewHolderDraft.iconRecruitmentDesertion.setVisibility(View.VISIBLE);
                    viewHolderDraft.title.setTextColor(ContextCompat.getColor(GameEngineController.getContext(), R.color.colorRed));
                    updateDesertionAnimation(viewHolderDraft.iconRecruitmentDesertion);
                } else if (possible) {
                    viewHolderDraft.iconWarning.setVisibility(View.VISIBLE);
                    // Replaces the title set just above with the desertion warning text.
                    viewHolderDraft.title.setText(R.string.desertion_possible);
                } else if (toPay) {
                    viewHolderDraft.title.setText(R.string.desertion_pay_title);
                } else {
                    viewHolderDraft.iconWarning.setVisibility(View.GONE);
                    viewHolderDraft.iconRecruitmentDesertion.setVisibility(View.GONE);
                    // Restores the color captured from an ordinary row, so a recycled draft row
                    // does not stay red; this is skipped while nothing has been captured yet.
                    if (curentColor != 0) {
                        viewHolderDraft.title.setTextColor(curentColor);
                    }
                }
                break;
            }
            case 2: {
                ViewHolderDivider viewHolderDivider = (ViewHolderDivider) holder;
                viewHolderDivider.divider.setImageResource(IconFactory.getResourceIconForType(menuItem));
                break;
            }
            default: {
                ViewHolder viewHolder = (ViewHolder) holder;
                viewHolder.title.setText(StringsFactory.getResourceStringForType(menuItem));
                viewHolder.icon.setImageResource(IconFactory.getResourceIconForType(menuItem));
                // Records the default title color, which the draft row later uses to undo its red
                // text.
                curentColor = viewHolder.title.getCurrentTextColor();
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        MainMenuItemType menuItem = menuItemTypes.get(position);
        // Any constant whose name contains HEADER becomes a divider row, so a new header constant
        // needs no change here if it follows that naming.
        if (menuItem.toString().contains("HEADER")) {
            return 2;
        } else if (menuItem == MainMenuItemType.DRAFT){
            return 1;
        } else {
            return 0;
        }
    }
    /**
     * Registers a callback with TimerController. On each tick the callback advances the fade one
     * step, applies it to the shared drawable and sets that drawable on the given view. It is
     * called on every bind of a draft row that is 360 or more days overdue.
     */
    public void updateDesertionAnimation(final ImageView iconRecruitmentDesertion) {
        TimerController.getInstance().startUpdateDesertion(StorageListener.put(() -> {
            updateDesertionVisible();
            if (recrutingDesertion != null) {
                recrutingDesertion.setAlpha(desertionVisible);
            }
            iconRecruitmentDesertion.setImageDrawable(recrutingDesertion);
        }));
    }

    /**
     * Steps the alpha by 32 toward the current end and reverses there. Rising from 0 it goes 32,
     * 64, up to 224, then 256 is clamped to 255. Falling, it goes 223, 191, down to 31, then −1 is
     * clamped to 0.
     */
    private void updateDesertionVisible() {
        if (desertionPath) {
            desertionVisible += 32;

            if (desertionVisible >= 255) {
                desertionVisible = 255;
                desertionPath = false;
            }
        } else {
            desertionVisible -= 32;

            if (desertionVisible <= 0) {
                desertionVisible = 0;
                desertionPath = true;
            }
        }
    }
    @Override
    public int getItemCount() {
        return menuItemTypes.size();
    }

    /**
     * Holder for ordinary items and for the source of curentColor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        OpenSansTextView title;
        ImageView icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Holder for the draft row, which adds the warning icon and the fading desertion icon.
     */
    public class ViewHolderDraft extends RecyclerView.ViewHolder {

        OpenSansTextView title;
        ImageView icon;
        ImageView iconRecruitmentDesertion;
        ImageView iconWarning;

        public ViewHolderDraft(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.icon = itemView.findViewById(R.id.icon);
            this.iconRecruitmentDesertion = itemView.findViewById(R.id.iconRecrutingDesertion);
            this.iconWarning = itemView.findViewById(R.id.iconWarning);
        }
    }

    public class ViewHolderDivider extends RecyclerView.ViewHolder {

        ImageView divider;

        public ViewHolderDivider(@NonNull View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.ivDivider);
        }
    }
}
