/*
 * A bottom dialog built from dialog_menu. setMenuList inflates one item_dialog_menu row per string
 * into llMenu and tints rows by index from textColors. Taps go to IDialogMenu. A row dismisses the
 * dialog and then reports its index. The play control reports play and leaves the dialog open.
 * Cancel reports onCancel and then dismisses. setTextColors must come before setMenuList, because
 * colors are applied only while rows are built.
 */
package com.dorvalia.battery.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalia.battery.R;

import java.util.List;

/**
 * A bottom menu: one row per entry, a preview row and an optional cancel row.
 */
public class DialogMenu extends Dialog {
    private final Activity activity;
    private LinearLayout llMenu;
    private TextView tvCancel;
    private int[] textColors;
    private IDialogMenu iDialogMenu;

    public DialogMenu(Activity activity) {
        super(activity, R.style.FullScreenDialog);
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_menu, null);
        setContentView(view);
        llMenu = view.findViewById(R.id.llMenu);
        tvCancel = view.findViewById(R.id.tvCancel);
        // The play control does not dismiss, so a preview can be played several times while the
        // menu stays up.
        view.findViewById(R.id.tvPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iDialogMenu != null) iDialogMenu.play();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iDialogMenu != null) iDialogMenu.onCancel();
                dismiss();
            }
        });
        // The window is anchored to the bottom, spans the full width, wraps its content height and
        // uses the DialogBottomAnimation enter and exit style.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogBottomAnimation);
    }

    public void setIDialogMenu(IDialogMenu iDialogMenu) {
        this.iDialogMenu = iDialogMenu;
    }

    public void setTextColors(int[] textColors) {
        this.textColors = textColors;
    }

    public void showCancel(boolean show) {
        tvCancel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * One row per entry; a tap hands its position on and closes the menu.
     */
    public void setMenuList(List<String> menuList) {
        // Old rows are removed first, so a repeated call replaces the menu instead of adding to
        // it.
        llMenu.removeAllViews();
        for (int i = 0; i < menuList.size(); i++) {
            TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_dialog_menu, llMenu, false);
            row.setText(menuList.get(i));
            // Colors are matched to rows by index. With three entries and two colors, the third
            // row keeps the layout's default color, and a null array leaves every row at the
            // default.
            if (textColors != null && i < textColors.length) {
                row.setTextColor(textColors[i]);
            }
            // This is a per-iteration copy of i that the anonymous listener can capture.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the listener learns which row was chosen.
                    dismiss();
                    if (iDialogMenu != null) iDialogMenu.onClickMenu(position);
                }
            });
            llMenu.addView(row);
        }
    }

    public interface IDialogMenu {
        void onClickMenu(int position);

        void play();

        void onCancel();
    }
}
