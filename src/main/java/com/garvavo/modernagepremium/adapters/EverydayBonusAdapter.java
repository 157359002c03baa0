/*
 * Shows a one-item daily gem bonus inside an already inflated view, not through a RecyclerView.
 * The constructor hides the first and third slots, keeps the second, and forwards taps on
 * clickItem to the caller's listener through a one-click wrapper. It then binds the gem icon and
 * the amount 50. Also in the constructor, it adds 50 gems to the PlayerCountry singleton and
 * refreshes the gem display when the engine's context is a BaseActivity.
 */
package com.garvavo.modernagepremium.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class EverydayBonusAdapter {

    private List<View> views;

    public EverydayBonusAdapter(View view, View.OnClickListener listener) {
        View freeRecycler = view.findViewById(R.id.freeRecycler);
        views = new ArrayList<>();

        // Only the middle slot is kept. The other two are hidden, and just the second is stored
        // for binding.
        View firstItem = freeRecycler.findViewById(R.id.firstItem);
        View thirdItem = freeRecycler.findViewById(R.id.thirdItem);
        firstItem.setVisibility(View.GONE);
        thirdItem.setVisibility(View.GONE);
        views.add(freeRecycler.findViewById(R.id.secondsItem));
        view.findViewById(R.id.clickItem).setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                listener.onClick(v);
            }
        });

        // Must follow views.add, because onBindViewHolder reads views.get(0). The shown 50 and the
        // credited 50 are separate literals.
        onBindViewHolder();
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        // The credit happens on every construction, so building this adapter twice grants 100
        // gems. For example, 120 gems become 170.
        playerCountry.setResourcesByType(IndustryType.GEMS, BigDecimal.valueOf(playerCountry.getGems()+50));
        // The gem display is refreshed only when the engine's context is a BaseActivity. Otherwise
        // the new total stays off screen until something else updates it.
        if (GameEngineController.getContext() instanceof BaseActivity) {
            ((BaseActivity)GameEngineController.getContext()).updateGemsUI();
        }
    }

    public void onBindViewHolder() {

        View item = views.get(0);
        ImageView icon = item.findViewById(R.id.resourceImage);
        OpenSansTextView text = item.findViewById(R.id.countResourceText);

        // Decodes the gem drawable into a Bitmap on each bind, using the engine's context for
        // resources.
        Bitmap bm = BitmapFactory.decodeResource(GameEngineController.getContext().getResources(), R.drawable.ic_resources_gems);
        icon.setImageBitmap(bm);

        text.setText(String.valueOf(50));
    }

}
