/*
 * Shows a qualification field as a star rating bar, a row of emoji faces or a linear scale of up
 * to eleven radio buttons, chosen by the field's input method, and keeps one selected option as
 * the answer. The options come from a list data source. The answer is stored as the option's
 * internal value in answerReference, with its display text beside it. Every change, from a tap, a
 * rating, an expression or a restore, goes through setAnswer. setAnswer resolves the option's
 * position and posts updateUI to the UI thread, which redraws the active mode. updateUI does
 * nothing until one of the createViewAs methods has built its widgets and set viewCreated.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.listdatasource.ListDataSource;
import com.cyvavik.umovandroid.listdatasource.ListDataSourceFactory;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Acts as its own listener for the rating bar and for the image clear button. Radio buttons and
 * emoji containers get lambdas that call back into the private helpers below.
 */
public class TTQualification extends TTComponent implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {
    /**
     * Display text of the selected option. It is kept beside answerReference and is written to and
     * read from the parcel right after it.
     */
    public final AtomicReference<String> externalValue = new AtomicReference<>();
    /**
     * Used only in star mode, where its star count equals the number of options and each whole
     * star stands for one option.
     */
    public RatingBar ratingBar;
    /**
     * Text clear button of the linear scale. It is shown only when the field accepts an empty
     * answer and is editable.
     */
    public Button clearAnswerButton2;
    /**
     * Shows the display text of the selected option in star and emoji modes. The setUIAs helpers
     * and updateUI keep it in step with the answer.
     */
    public TextView selectedAnswerDescription;
    public LinearLayout emojiContainer;
    /**
     * Each emoji face pairs a check-mark view with a CircleImageView. The setUIAs helpers show one
     * check mark and colour one border at a time.
     */
    public ImageView veryBadEmojiCheck;
    public CircleImageView veryBadEmoji;
    public ImageView badEmojiCheck;
    public CircleImageView badEmoji;
    public ImageView regularEmojiCheck;
    public CircleImageView regularEmoji;
    public ImageView goodEmojiCheck;
    public CircleImageView goodEmoji;
    public ImageView veryGoodEmojiCheck;
    public CircleImageView veryGoodEmoji;
    /**
     * Parent of the eleven value containers of the linear scale. Each container holds a label and
     * a radio button.
     */
    public LinearLayout linearScaleContainer;
    /**
     * The scale has a fixed set of eleven radio slots, so at most eleven options can be shown. The
     * helpers below always touch all eleven, whether or not they are visible.
     */
    public AppCompatRadioButton linearScaleRadioButton1;
    public AppCompatRadioButton linearScaleRadioButton2;
    public AppCompatRadioButton linearScaleRadioButton3;
    public AppCompatRadioButton linearScaleRadioButton4;
    public AppCompatRadioButton linearScaleRadioButton5;
    public AppCompatRadioButton linearScaleRadioButton6;
    public AppCompatRadioButton linearScaleRadioButton7;
    public AppCompatRadioButton linearScaleRadioButton8;
    public AppCompatRadioButton linearScaleRadioButton9;
    public AppCompatRadioButton linearScaleRadioButton10;
    public AppCompatRadioButton linearScaleRadioButton11;
    /**
     * Supplies the option list behind every mode. Its element count sets the number of stars, the
     * emoji layout and the visible scale slots. Only the Context constructor assigns it in this
     * class.
     */
    public ListDataSource listDataSource;
    /**
     * Gate for updateUI, which returns at once while this is false. Each createViewAs method sets
     * it just before its first redraw. It is also saved to and restored from the parcel.
     */
    public boolean viewCreated;
    /**
     * Image clear button shared by the star and emoji modes. Its clicks go to onClick. updateUI
     * hides it in linear scale mode, where clearAnswerButton2 takes its place.
     */
    public ImageButton clearAnswerButton;

    /**
     * Builds the component with the standard qualification layout and then creates the option
     * source from the field's list data and id.
     */
    public TTQualification(Field field, Context context, TaskExecutionManager taskExecutionManager) {
        this(field, R.layout.ttqualification, taskExecutionManager);
        // This runs only after the delegated constructor and the base constructor have returned,
        // so nothing during their setup can read listDataSource.
        listDataSource = new ListDataSourceFactory(context, taskExecutionManager).createDataSource(field.getListData(), field.getId());
    }

    /**
     * Takes a caller-chosen layout and leaves listDataSource unset.
     */
    public TTQualification(Field field, int componentLayoutID, TaskExecutionManager taskExecutionManager) {
        super(field, componentLayoutID, taskExecutionManager);
    }

    /**
     * Restores the answer, its display text and the view flag. The reads must stay in the same
     * order as the writes in doBackupComponentProperties, which come after whatever the base
     * constructor consumes from the parcel.
     */
    public TTQualification(Parcel inBundle) {
        super(inBundle);
        answerReference.set(inBundle.readString());
        externalValue.set(inBundle.readString());
        viewCreated = inBundle.readInt() == 1;
    }

    @Override
    public View createView(final Activity activity, boolean reloadingUI) {
        // Inflation is left to the base class. Widgets are looked up and wired only when the base
        // reports that the component view exists.
        View returnedView = super.createView(activity);

        if (isComponentViewCreated()) {
            ratingBar = returnedView.findViewById(R.id.ttQualification);
            emojiContainer = returnedView.findViewById(R.id.emojiContainer);
            linearScaleContainer = returnedView.findViewById(R.id.linearScaleContainer);
            clearAnswerButton2 = returnedView.findViewById(R.id.linearScaleClearAnswer);
            selectedAnswerDescription = returnedView.findViewById(R.id.selectedAnswerDescription);
            clearAnswerButton = returnedView.findViewById(R.id.ttQualificationClearButton);
            // The image clear button is wired in every mode. onClick itself checks whether the
            // field is editable.
            clearAnswerButton.setOnClickListener(this);

            // A read-only field gets the neutral colour as the background of its bottom-line
            // container.
            if (!isEditable()) {
                View containerComponentsBottomLine = returnedView.findViewById(R.id.uMovComponentsContainerWithBottomLine);
                containerComponentsBottomLine.setBackgroundColor(activity.getResources().getColor(R.color.neutral_color_high_pure));
            }

            // input method: 0 = stars, 1 = emojis, 2 = linear scale
            int inputMethod = sectionField.getInputMethod();
            // Any other input method leaves the three containers as the layout declares them and
            // never sets viewCreated, so later updateUI calls do nothing.
            switch (inputMethod) {
                case 1:
                    createViewAsEmojis(returnedView);
                    break;
                case 0:
                    createViewAsStars();
                    break;
                case 2:
                    createViewAsLinearScales();
                    break;
                default:
                    break;
            }
        }
        return returnedView;
    }

    /**
     * With exactly three options, emoji mode shows only the very bad, regular and very good faces.
     * Option positions 1, 2 and 3 then map to those three faces instead of the first three of
     * five.
     */
    private boolean isThreeOptionEmojiMode() {
        return listDataSource.getBufferedData().getElements().size() == 3;
    }

    /**
     * Star mode hides the other two containers, styles and sizes the rating bar, and then draws
     * the current answer.
     */
    private void createViewAsStars() {
        emojiContainer.setVisibility(View.GONE);
        linearScaleContainer.setVisibility(View.GONE);
        ratingBar.setVisibility(View.VISIBLE);

        // Tints the rating bar's progress drawable with the theme's primary component colour,
        // using PorterDuff SRC_OUT.
        ratingBar.getProgressDrawable().setColorFilter(customThemeService.getCustomTheme().getComponentsPrimaryColor(), PorterDuff.Mode.SRC_OUT);
        // A read-only field makes the bar an indicator, which the user cannot drag.
        if (isEditable()) {
            ratingBar.setIsIndicator(false);
        } else {
            ratingBar.setIsIndicator(true);
        }
        // One star per option with a step of 1, so the rating is always a whole number that
        // onRatingChanged can use as a 1-based option position. With four options, three stars
        // selects option 3.
        ratingBar.setNumStars(listDataSource.getBufferedData().getElements().size());
        ratingBar.setStepSize(1);
        ratingBar.setOnRatingBarChangeListener(this);
        // The flag must be set before the redraw below, because updateUI returns early while it is
        // false.
        viewCreated = true;
        // Draws whatever answer is already held, for example one restored from a parcel or set by
        // an expression before the view existed.
        updateUISafety(getSelectedIndexByAnswer(getAnswer()));
    }

    /**
     * Emoji mode looks up the five faces and their check marks. In three-option mode it hides the
     * bad and good containers, and it wires clicks only when the field is editable.
     */
    private void createViewAsEmojis(View returnedView) {
        ratingBar.setVisibility(View.GONE);
        linearScaleContainer.setVisibility(View.GONE);
        emojiContainer.setVisibility(View.VISIBLE);

        LinearLayout veryBadEmojiContainer = returnedView.findViewById(R.id.veryBadEmojiContainer);
        veryBadEmojiCheck = returnedView.findViewById(R.id.veryBadEmojiCheck);
        veryBadEmoji = returnedView.findViewById(R.id.veryBadEmoji);
        LinearLayout badEmojiContainer = returnedView.findViewById(R.id.badEmojiContainer);
        badEmojiCheck = returnedView.findViewById(R.id.badEmojiCheck);
        badEmoji = returnedView.findViewById(R.id.badEmoji);
        // Hides the bad face when there are exactly three options. Its check and image views are
        // still looked up, because the setUIAs helpers touch all five.
        if (isThreeOptionEmojiMode()) {
            badEmojiContainer.setVisibility(View.GONE);
        }
        LinearLayout regularEmojiContainer = returnedView.findViewById(R.id.regularEmojiContainer);
        regularEmojiCheck = returnedView.findViewById(R.id.regularEmojiCheck);
        regularEmoji = returnedView.findViewById(R.id.regularEmoji);
        LinearLayout goodEmojiContainer = returnedView.findViewById(R.id.goodEmojiContainer);
        goodEmojiCheck = returnedView.findViewById(R.id.goodEmojiCheck);
        goodEmoji = returnedView.findViewById(R.id.goodEmoji);
        if (isThreeOptionEmojiMode()) {
            goodEmojiContainer.setVisibility(View.GONE);
        }
        LinearLayout veryGoodEmojiContainer = returnedView.findViewById(R.id.veryGoodEmojiContainer);
        veryGoodEmojiCheck = returnedView.findViewById(R.id.veryGoodEmojiCheck);
        // The very good image is looked up under the layout id veryGoddEmoji.
        veryGoodEmoji = returnedView.findViewById(R.id.veryGoddEmoji);

        // A read-only field gets no click handlers, so its faces only display the stored answer.
        if (sectionField.isEditable()) {
            setClickEventForEachEmoji(veryBadEmojiContainer);
            setClickEventForEachEmoji(badEmojiContainer);
            setClickEventForEachEmoji(regularEmojiContainer);
            setClickEventForEachEmoji(goodEmojiContainer);
            setClickEventForEachEmoji(veryGoodEmojiContainer);
        }
        // The flag is set after the faces are looked up so that the redraw can reach every view it
        // touches.
        viewCreated = true;
        updateUISafety(getSelectedIndexByAnswer(getAnswer()));
    }

    /**
     * Linear scale mode shows one slot per option, labels each with the option's display text, and
     * wires the radio buttons and the optional clear button.
     */
    private void createViewAsLinearScales() {
        ratingBar.setVisibility(View.GONE);
        emojiContainer.setVisibility(View.GONE);
        linearScaleContainer.setVisibility(View.VISIBLE);

        LinearLayout linearScaleContainerValue1 = linearScaleContainer.findViewById(R.id.linearScaleContainerValue1);
        LinearLayout linearScaleContainerValue2 = linearScaleContainer.findViewById(R.id.linearScaleContainerValue2);
        LinearLayout linearScaleContainerValue3 = linearScaleContainer.findViewById(R.id.linearScaleContainerValue3);
        LinearLayout linearScaleContainerValue4 = linearScaleContainer.findViewById(R.id.linearScaleContainerValue4);
        LinearLayout linearScaleContainerValue5 = linearScaleContainer.findViewById(R.id.linearScaleContainerValue5);
        LinearLayout linearScaleContainerValue6 = linearScaleContainer.findViewById(R.id.linearScaleContainerValue6);
        LinearLayout linearScaleContainerValue7 = linearScaleContainer.findViewById(R.id.linearScaleContainerValue7);
        LinearLayout linearScaleContainerValue8 = linearScaleContainer.findViewById(R.id.linearScaleContainerValue8);
        LinearLayout linearScaleContainerValue9 = linearScaleContainer.findViewById(R.id.linearScaleContainerValue9);
        LinearLayout linearScaleContainerValue10 = linearScaleContainer.findViewById(R.id.linearScaleContainerValue10);
        LinearLayout linearScaleContainerValue11 = linearScaleContainer.findViewById(R.id.linearScaleContainerValue11);

        // The switch covers only 1 to 11, so options past the eleventh get no slot. With five
        // options, slots 1 to 5 are made visible with labels from options 1 to 5, and slots 6 to
        // 11 are not touched here.
        int numberOfDisplayedOptions = listDataSource.getBufferedData().getElements().size();
        for (int i = 1; i <= numberOfDisplayedOptions; i++) {
            switch (i) {
                case 1:
                    linearScaleContainerValue1.setVisibility(View.VISIBLE);
                    TextView linearScaleTextView1 = linearScaleContainerValue1.findViewById(R.id.linearScaleTextView1);
                    linearScaleTextView1.setText(getSimpleModelByIndex(1).getExternalValue());
                    break;
                case 2:
                    linearScaleContainerValue2.setVisibility(View.VISIBLE);
                    TextView linearScaleTextView2 = linearScaleContainerValue2.findViewById(R.id.linearScaleTextView2);
                    linearScaleTextView2.setText(getSimpleModelByIndex(2).getExternalValue());
                    break;
                case 3:
                    linearScaleContainerValue3.setVisibility(View.VISIBLE);
                    TextView linearScaleTextView3 = linearScaleContainerValue3.findViewById(R.id.linearScaleTextView3);
                    linearScaleTextView3.setText(getSimpleModelByIndex(3).getExternalValue());
                    break;
                case 4:
                    linearScaleContainerValue4.setVisibility(View.VISIBLE);
                    TextView linearScaleTextView4 = linearScaleContainerValue4.findViewById(R.id.linearScaleTextView4);
                    linearScaleTextView4.setText(getSimpleModelByIndex(4).getExternalValue());
                    break;
                case 5:
                    linearScaleContainerValue5.setVisibility(View.VISIBLE);
                    TextView linearScaleTextView5 = linearScaleContainerValue5.findViewById(R.id.linearScaleTextView5);
                    linearScaleTextView5.setText(getSimpleModelByIndex(5).getExternalValue());
                    break;
                case 6:
                    linearScaleContainerValue6.setVisibility(View.VISIBLE);
                    TextView linearScaleTextView6 = linearScaleContainerValue6.findViewById(R.id.linearScaleTextView6);
                    linearScaleTextView6.setText(getSimpleModelByIndex(6).getExternalValue());
                    break;
                case 7:
                    linearScaleContainerValue7.setVisibility(View.VISIBLE);
                    TextView linearScaleTextView7 = linearScaleContainerValue7.findViewById(R.id.linearScaleTextView7);
                    linearScaleTextView7.setText(getSimpleModelByIndex(7).getExternalValue());
                    break;
                case 8:
                    linearScaleContainerValue8.setVisibility(View.VISIBLE);
                    TextView linearScaleTextView8 = linearScaleContainerValue8.findViewById(R.id.linearScaleTextView8);
                    linearScaleTextView8.setText(getSimpleModelByIndex(8).getExternalValue());
                    break;
                case 9:
                    linearScaleContainerValue9.setVisibility(View.VISIBLE);
                    TextView linearScaleTextView9 = linearScaleContainerValue9.findViewById(R.id.linearScaleTextView9);
                    linearScaleTextView9.setText(getSimpleModelByIndex(9).getExternalValue());
                    break;
                case 10:
                    linearScaleContainerValue10.setVisibility(View.VISIBLE);
                    TextView linearScaleTextView10 = linearScaleContainerValue10.findViewById(R.id.linearScaleTextView10);
                    linearScaleTextView10.setText(getSimpleModelByIndex(10).getExternalValue());
                    break;
                case 11:
                    linearScaleContainerValue11.setVisibility(View.VISIBLE);
                    TextView linearScaleTextView11 = linearScaleContainerValue11.findViewById(R.id.linearScaleTextView11);
                    linearScaleTextView11.setText(getSimpleModelByIndex(11).getExternalValue());
            }
        }

        // All eleven radio buttons are looked up, even for hidden slots, because the listener,
        // uncheck and disable helpers call every one of them.
        linearScaleRadioButton1 = linearScaleContainerValue1.findViewById(R.id.linearScaleRadioButton1);
        linearScaleRadioButton2 = linearScaleContainerValue2.findViewById(R.id.linearScaleRadioButton2);
        linearScaleRadioButton3 = linearScaleContainerValue3.findViewById(R.id.linearScaleRadioButton3);
        linearScaleRadioButton4 = linearScaleContainerValue4.findViewById(R.id.linearScaleRadioButton4);
        linearScaleRadioButton5 = linearScaleContainerValue5.findViewById(R.id.linearScaleRadioButton5);
        linearScaleRadioButton6 = linearScaleContainerValue6.findViewById(R.id.linearScaleRadioButton6);
        linearScaleRadioButton7 = linearScaleContainerValue7.findViewById(R.id.linearScaleRadioButton7);
        linearScaleRadioButton8 = linearScaleContainerValue8.findViewById(R.id.linearScaleRadioButton8);
        linearScaleRadioButton9 = linearScaleContainerValue9.findViewById(R.id.linearScaleRadioButton9);
        linearScaleRadioButton10 = linearScaleContainerValue10.findViewById(R.id.linearScaleRadioButton10);
        linearScaleRadioButton11 = linearScaleContainerValue11.findViewById(R.id.linearScaleRadioButton11);

        // The text clear button appears only when an empty answer is allowed and the field is
        // editable.
        if (sectionField.isAcceptNull() && sectionField.isEditable()) {
            clearAnswerButton2.setText(UMovApplication.getInstance().getString(R.string.clear));
            clearAnswerButton2.setVisibility(View.VISIBLE);
            // Listeners are detached before unchecking, so the unchecks do not re-enter
            // manageRadioButtonAnswer. The answer is cleared and both notifications are sent, and
            // then the listeners are attached again.
            clearAnswerButton2.setOnClickListener(v -> {
                removeRadioOnCheckedChangeListeners();
                uncheckAllRadioButtons();
                try {
                    setAnswer("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notifyValueChangedByUser();
                notifyValueChanged(true);
                addRadioOnCheckedChangeListeners();
                clearFocusFromCurrentEditText();
            });
        }
        // An editable field listens for radio changes. A read-only field disables all eleven
        // buttons instead.
        if (sectionField.isEditable()) {
            addRadioOnCheckedChangeListeners();
        } else {
            disableRadioButtons();
        }
        viewCreated = true;
        // Checks the radio that matches the stored answer. updateUI guards this step with
        // listeners off, so no answer is re-stored.
        updateUISafety(getSelectedIndexByAnswer(getAnswer()));
    }

    /**
     * Disables all eleven slots, including hidden ones.
     */
    private void disableRadioButtons() {
        linearScaleRadioButton1.setEnabled(false);
        linearScaleRadioButton2.setEnabled(false);
        linearScaleRadioButton3.setEnabled(false);
        linearScaleRadioButton4.setEnabled(false);
        linearScaleRadioButton5.setEnabled(false);
        linearScaleRadioButton6.setEnabled(false);
        linearScaleRadioButton7.setEnabled(false);
        linearScaleRadioButton8.setEnabled(false);
        linearScaleRadioButton9.setEnabled(false);
        linearScaleRadioButton10.setEnabled(false);
        linearScaleRadioButton11.setEnabled(false);
    }

    /**
     * Detaching is needed before any programmatic setChecked. Otherwise each call would fire
     * manageRadioButtonAnswer and loop through the other buttons.
     */
    private void removeRadioOnCheckedChangeListeners() {
        linearScaleRadioButton1.setOnCheckedChangeListener(null);
        linearScaleRadioButton2.setOnCheckedChangeListener(null);
        linearScaleRadioButton3.setOnCheckedChangeListener(null);
        linearScaleRadioButton4.setOnCheckedChangeListener(null);
        linearScaleRadioButton5.setOnCheckedChangeListener(null);
        linearScaleRadioButton6.setOnCheckedChangeListener(null);
        linearScaleRadioButton7.setOnCheckedChangeListener(null);
        linearScaleRadioButton8.setOnCheckedChangeListener(null);
        linearScaleRadioButton9.setOnCheckedChangeListener(null);
        linearScaleRadioButton10.setOnCheckedChangeListener(null);
        linearScaleRadioButton11.setOnCheckedChangeListener(null);
    }

    /**
     * Each lambda ignores isChecked and passes its button's id, so any change in checked state, on
     * or off, runs manageRadioButtonAnswer for that button.
     */
    private void addRadioOnCheckedChangeListeners() {
        linearScaleRadioButton1.setOnCheckedChangeListener((compoundButton, isChecked) -> manageRadioButtonAnswer(linearScaleRadioButton1.getId()));
        linearScaleRadioButton2.setOnCheckedChangeListener((compoundButton, isChecked) -> manageRadioButtonAnswer(linearScaleRadioButton2.getId()));
        linearScaleRadioButton3.setOnCheckedChangeListener((compoundButton, isChecked) -> manageRadioButtonAnswer(linearScaleRadioButton3.getId()));
        linearScaleRadioButton4.setOnCheckedChangeListener((compoundButton, isChecked) -> manageRadioButtonAnswer(linearScaleRadioButton4.getId()));
        linearScaleRadioButton5.setOnCheckedChangeListener((compoundButton, isChecked) -> manageRadioButtonAnswer(linearScaleRadioButton5.getId()));
        linearScaleRadioButton6.setOnCheckedChangeListener((compoundButton, isChecked) -> manageRadioButtonAnswer(linearScaleRadioButton6.getId()));
        linearScaleRadioButton7.setOnCheckedChangeListener((compoundButton, isChecked) -> manageRadioButtonAnswer(linearScaleRadioButton7.getId()));
        linearScaleRadioButton8.setOnCheckedChangeListener((compoundButton, isChecked) -> manageRadioButtonAnswer(linearScaleRadioButton8.getId()));
        linearScaleRadioButton9.setOnCheckedChangeListener((compoundButton, isChecked) -> manageRadioButtonAnswer(linearScaleRadioButton9.getId()));
        linearScaleRadioButton10.setOnCheckedChangeListener((compoundButton, isChecked) -> manageRadioButtonAnswer(linearScaleRadioButton10.getId()));
        linearScaleRadioButton11.setOnCheckedChangeListener((compoundButton, isChecked) -> manageRadioButtonAnswer(linearScaleRadioButton11.getId()));
    }

    /**
     * Turns a radio change into the answer for that slot's option. Listeners are detached first,
     * because unchecking the other ten would otherwise call back into this method. A change on
     * button 4, for example, unchecks 1 to 3 and 5 to 11, then stores option 4's internal value.
     * setAnswer then posts an updateUI that re-checks button 4 alone.
     */
    private void manageRadioButtonAnswer(int id) {
        removeRadioOnCheckedChangeListeners();
        if (id == R.id.linearScaleRadioButton1) {
            linearScaleRadioButton2.setChecked(false);
            linearScaleRadioButton3.setChecked(false);
            linearScaleRadioButton4.setChecked(false);
            linearScaleRadioButton5.setChecked(false);
            linearScaleRadioButton6.setChecked(false);
            linearScaleRadioButton7.setChecked(false);
            linearScaleRadioButton8.setChecked(false);
            linearScaleRadioButton9.setChecked(false);
            linearScaleRadioButton10.setChecked(false);
            linearScaleRadioButton11.setChecked(false);
            try {
                // Slot n always maps to option n, read as the (n-1)th element of the list.
                setAnswer(getSimpleModelByIndex(1).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.linearScaleRadioButton2) {
            linearScaleRadioButton1.setChecked(false);
            linearScaleRadioButton3.setChecked(false);
            linearScaleRadioButton4.setChecked(false);
            linearScaleRadioButton5.setChecked(false);
            linearScaleRadioButton6.setChecked(false);
            linearScaleRadioButton7.setChecked(false);
            linearScaleRadioButton8.setChecked(false);
            linearScaleRadioButton9.setChecked(false);
            linearScaleRadioButton10.setChecked(false);
            linearScaleRadioButton11.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(2).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.linearScaleRadioButton3) {
            linearScaleRadioButton1.setChecked(false);
            linearScaleRadioButton2.setChecked(false);
            linearScaleRadioButton4.setChecked(false);
            linearScaleRadioButton5.setChecked(false);
            linearScaleRadioButton6.setChecked(false);
            linearScaleRadioButton7.setChecked(false);
            linearScaleRadioButton8.setChecked(false);
            linearScaleRadioButton9.setChecked(false);
            linearScaleRadioButton10.setChecked(false);
            linearScaleRadioButton11.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(3).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.linearScaleRadioButton4) {
            linearScaleRadioButton1.setChecked(false);
            linearScaleRadioButton2.setChecked(false);
            linearScaleRadioButton3.setChecked(false);
            linearScaleRadioButton5.setChecked(false);
            linearScaleRadioButton6.setChecked(false);
            linearScaleRadioButton7.setChecked(false);
            linearScaleRadioButton8.setChecked(false);
            linearScaleRadioButton9.setChecked(false);
            linearScaleRadioButton10.setChecked(false);
            linearScaleRadioButton11.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(4).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.linearScaleRadioButton5) {
            linearScaleRadioButton1.setChecked(false);
            linearScaleRadioButton2.setChecked(false);
            linearScaleRadioButton3.setChecked(false);
            linearScaleRadioButton4.setChecked(false);
            linearScaleRadioButton6.setChecked(false);
            linearScaleRadioButton7.setChecked(false);
            linearScaleRadioButton8.setChecked(false);
            linearScaleRadioButton9.setChecked(false);
            linearScaleRadioButton10.setChecked(false);
            linearScaleRadioButton11.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(5).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.linearScaleRadioButton6) {
            linearScaleRadioButton1.setChecked(false);
            linearScaleRadioButton2.setChecked(false);
            linearScaleRadioButton3.setChecked(false);
            linearScaleRadioButton4.setChecked(false);
            linearScaleRadioButton5.setChecked(false);
            linearScaleRadioButton7.setChecked(false);
            linearScaleRadioButton8.setChecked(false);
            linearScaleRadioButton9.setChecked(false);
            linearScaleRadioButton10.setChecked(false);
            linearScaleRadioButton11.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(6).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.linearScaleRadioButton7) {
            linearScaleRadioButton1.setChecked(false);
            linearScaleRadioButton2.setChecked(false);
            linearScaleRadioButton3.setChecked(false);
            linearScaleRadioButton4.setChecked(false);
            linearScaleRadioButton5.setChecked(false);
            linearScaleRadioButton6.setChecked(false);
            linearScaleRadioButton8.setChecked(false);
            linearScaleRadioButton9.setChecked(false);
            linearScaleRadioButton10.setChecked(false);
            linearScaleRadioButton11.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(7).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.linearScaleRadioButton8) {
            linearScaleRadioButton1.setChecked(false);
            linearScaleRadioButton2.setChecked(false);
            linearScaleRadioButton3.setChecked(false);
            linearScaleRadioButton4.setChecked(false);
            linearScaleRadioButton5.setChecked(false);
            linearScaleRadioButton6.setChecked(false);
            linearScaleRadioButton7.setChecked(false);
            linearScaleRadioButton9.setChecked(false);
            linearScaleRadioButton10.setChecked(false);
            linearScaleRadioButton11.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(8).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.linearScaleRadioButton9) {
            linearScaleRadioButton1.setChecked(false);
            linearScaleRadioButton2.setChecked(false);
            linearScaleRadioButton3.setChecked(false);
            linearScaleRadioButton4.setChecked(false);
            linearScaleRadioButton5.setChecked(false);
            linearScaleRadioButton6.setChecked(false);
            linearScaleRadioButton7.setChecked(false);
            linearScaleRadioButton8.setChecked(false);
            linearScaleRadioButton10.setChecked(false);
            linearScaleRadioButton11.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(9).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.linearScaleRadioButton10) {
            linearScaleRadioButton1.setChecked(false);
            linearScaleRadioButton2.setChecked(false);
            linearScaleRadioButton3.setChecked(false);
            linearScaleRadioButton4.setChecked(false);
            linearScaleRadioButton5.setChecked(false);
            linearScaleRadioButton6.setChecked(false);
            linearScaleRadioButton7.setChecked(false);
            linearScaleRadioButton8.setChecked(false);
            linearScaleRadioButton9.setChecked(false);
            linearScaleRadioButton11.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(10).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.linearScaleRadioButton11) {
            linearScaleRadioButton1.setChecked(false);
            linearScaleRadioButton2.setChecked(false);
            linearScaleRadioButton3.setChecked(false);
            linearScaleRadioButton4.setChecked(false);
            linearScaleRadioButton5.setChecked(false);
            linearScaleRadioButton6.setChecked(false);
            linearScaleRadioButton7.setChecked(false);
            linearScaleRadioButton8.setChecked(false);
            linearScaleRadioButton9.setChecked(false);
            linearScaleRadioButton10.setChecked(false);
            try {
                setAnswer(getSimpleModelByIndex(11).getInternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both notifications are sent even when setAnswer threw above, since each exception is
        // only printed.
        notifyValueChangedByUser();
        notifyValueChanged(true);
        // Listeners are attached again only after the answer and notifications are done, and
        // clearing focus is the last step, as in the clear button handler.
        addRadioOnCheckedChangeListeners();
        clearFocusFromCurrentEditText();
    }

    /**
     * Converts a 1-based position, as used by stars, faces and scale slots, to the list's 0-based
     * element. Index 1 reads element 0.
     */
    private SimpleModel getSimpleModelByIndex(int index) {
        return listDataSource.getBufferedData().toListableObject().get(index - 1);
    }

    /**
     * Maps a tapped face to a 1-based option. With five options the faces are 1 to 5 from very bad
     * to very good. In three-option mode, regular is 2 and very good is 3.
     */
    private void setClickEventForEachEmoji(LinearLayout container) {
        container.setOnClickListener((v) -> {
            int id = container.getId();
            try {
                if (id == R.id.veryBadEmojiContainer) {
                    this.setAnswer(getSimpleModelByIndex(1).getInternalValue());

                } else if (id == R.id.badEmojiContainer) {
                    this.setAnswer(getSimpleModelByIndex(2).getInternalValue());

                } else if (id == R.id.regularEmojiContainer) {
                    if (isThreeOptionEmojiMode()) {
                        this.setAnswer(getSimpleModelByIndex(2).getInternalValue());
                    } else {
                        this.setAnswer(getSimpleModelByIndex(3).getInternalValue());
                    }

                } else if (id == R.id.goodEmojiContainer) {
                    this.setAnswer(getSimpleModelByIndex(4).getInternalValue());

                } else if (id == R.id.veryGoodEmojiContainer) {
                    if (isThreeOptionEmojiMode()) {
                        this.setAnswer(getSimpleModelByIndex(3).getInternalValue());
                    } else {
                        this.setAnswer(getSimpleModelByIndex(5).getInternalValue());
                    }
                }
                // The notifications follow setAnswer inside the try block, so they are sent only
                // when storing the answer succeeded.
                notifyValueChangedByUser();
                notifyValueChanged(true);
            } catch (Exception e) {
            }
            // Exceptions from setAnswer are dropped without output, and the notifications are then
            // skipped.
            clearFocusFromCurrentEditText();
        });
    }

    /**
     * Shows the unanswered state. All check marks are hidden but keep their space, all borders are
     * neutral, the description is emptied and hidden, and the clear button is removed.
     */
    private void setUIAsNoEmojiAnswer() {
        veryBadEmojiCheck.setVisibility(View.INVISIBLE);
        badEmojiCheck.setVisibility(View.INVISIBLE);
        regularEmojiCheck.setVisibility(View.INVISIBLE);
        goodEmojiCheck.setVisibility(View.INVISIBLE);
        veryGoodEmojiCheck.setVisibility(View.INVISIBLE);

        veryBadEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        badEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        regularEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        goodEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        veryGoodEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        selectedAnswerDescription.setVisibility(View.GONE);
        selectedAnswerDescription.setText("");
        clearAnswerButton.setVisibility(View.GONE);
    }

    /**
     * Each of the five selected-face helpers shows one check mark and gives that face the theme's
     * primary border, while the other four get the neutral colour. Each also shows the answer's
     * display text and the clear button. They differ only in which face is highlighted.
     */
    private void setUIAsVeryBadEmoji() {
        veryBadEmojiCheck.setVisibility(View.VISIBLE);
        badEmojiCheck.setVisibility(View.INVISIBLE);
        regularEmojiCheck.setVisibility(View.INVISIBLE);
        goodEmojiCheck.setVisibility(View.INVISIBLE);
        veryGoodEmojiCheck.setVisibility(View.INVISIBLE);
        veryBadEmoji.setBorderColor(customThemeService.getCustomTheme().getComponentsPrimaryColor());
        badEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        regularEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        goodEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        veryGoodEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        selectedAnswerDescription.setVisibility(View.VISIBLE);
        // Reads the display text stored by setAnswer, so the face's label always matches the
        // option behind it.
        selectedAnswerDescription.setText(getAnswerExternalValue());
        clearAnswerButton.setVisibility(View.VISIBLE);
    }

    private void setUIAsBadEmoji() {
        veryBadEmojiCheck.setVisibility(View.INVISIBLE);
        badEmojiCheck.setVisibility(View.VISIBLE);
        regularEmojiCheck.setVisibility(View.INVISIBLE);
        goodEmojiCheck.setVisibility(View.INVISIBLE);
        veryGoodEmojiCheck.setVisibility(View.INVISIBLE);
        veryBadEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        badEmoji.setBorderColor(customThemeService.getCustomTheme().getComponentsPrimaryColor());
        regularEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        goodEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        veryGoodEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        selectedAnswerDescription.setVisibility(View.VISIBLE);
        selectedAnswerDescription.setText(getAnswerExternalValue());
        clearAnswerButton.setVisibility(View.VISIBLE);
    }

    private void setUIAsRegularEmoji() {
        veryBadEmojiCheck.setVisibility(View.INVISIBLE);
        badEmojiCheck.setVisibility(View.INVISIBLE);
        regularEmojiCheck.setVisibility(View.VISIBLE);
        goodEmojiCheck.setVisibility(View.INVISIBLE);
        veryGoodEmojiCheck.setVisibility(View.INVISIBLE);
        veryBadEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        badEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        regularEmoji.setBorderColor(customThemeService.getCustomTheme().getComponentsPrimaryColor());
        goodEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        veryGoodEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        selectedAnswerDescription.setVisibility(View.VISIBLE);
        selectedAnswerDescription.setText(getAnswerExternalValue());
        clearAnswerButton.setVisibility(View.VISIBLE);
    }

    private void setUIAsGoodEmoji() {
        veryBadEmojiCheck.setVisibility(View.INVISIBLE);
        badEmojiCheck.setVisibility(View.INVISIBLE);
        regularEmojiCheck.setVisibility(View.INVISIBLE);
        goodEmojiCheck.setVisibility(View.VISIBLE);
        veryGoodEmojiCheck.setVisibility(View.INVISIBLE);
        veryBadEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        badEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        regularEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        goodEmoji.setBorderColor(customThemeService.getCustomTheme().getComponentsPrimaryColor());
        veryGoodEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        selectedAnswerDescription.setVisibility(View.VISIBLE);
        selectedAnswerDescription.setText(getAnswerExternalValue());
        clearAnswerButton.setVisibility(View.VISIBLE);
    }

    private void setUIAsVeryGoodEmoji() {
        veryBadEmojiCheck.setVisibility(View.INVISIBLE);
        badEmojiCheck.setVisibility(View.INVISIBLE);
        regularEmojiCheck.setVisibility(View.INVISIBLE);
        goodEmojiCheck.setVisibility(View.INVISIBLE);
        veryGoodEmojiCheck.setVisibility(View.VISIBLE);
        veryBadEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        badEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        regularEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        goodEmoji.setBorderColor(activity.getColor(R.color.neutral_color_high_pure));
        veryGoodEmoji.setBorderColor(customThemeService.getCustomTheme().getComponentsPrimaryColor());
        selectedAnswerDescription.setVisibility(View.VISIBLE);
        selectedAnswerDescription.setText(getAnswerExternalValue());
        clearAnswerButton.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws the active mode from a 0-based option position, where -1 means no answer. It must
     * run on the UI thread, which is why callers go through updateUISafety.
     */
    private void updateUI(int selectedIndex) {
        if (!viewCreated) {
            return;
        }
        // The image clear button follows the stored answer in every mode. The linear scale case
        // below then hides it again.
        if (TextUtils.isEmpty(getAnswer())) {
            clearAnswerButton.setVisibility(View.GONE);
        } else {
            clearAnswerButton.setVisibility(View.VISIBLE);
        }
        int inputMethod = sectionField.getInputMethod();

        switch (inputMethod) {
            case 0:
                // Position -1 gives a rating of 0, which shows no stars, and position 2 gives 3
                // stars.
                ratingBar.setRating(selectedIndex + 1);
                if (TextUtils.isEmpty(getAnswer())) {
                    selectedAnswerDescription.setVisibility(View.GONE);
                } else {
                    selectedAnswerDescription.setVisibility(View.VISIBLE);
                    selectedAnswerDescription.setText(getAnswerExternalValue());
                }
                break;
            case 1:
                // Converts to a 1-based position, so no answer becomes 0. In three-option mode,
                // positions 2 and 3 draw the regular and very good faces. With five options they
                // draw bad and regular. Positions above 5 leave the faces unchanged.
                switch (selectedIndex + 1) {
                    case 0:
                        setUIAsNoEmojiAnswer();
                        break;
                    case 1:
                        setUIAsVeryBadEmoji();
                        break;
                    case 2:
                        if (isThreeOptionEmojiMode()) {
                            setUIAsRegularEmoji();
                        } else {
                            setUIAsBadEmoji();
                        }
                        break;
                    case 3:
                        if (isThreeOptionEmojiMode()) {
                            setUIAsVeryGoodEmoji();
                        } else {
                            setUIAsRegularEmoji();
                        }
                        break;
                    case 4:
                        setUIAsGoodEmoji();
                        break;
                    case 5:
                        setUIAsVeryGoodEmoji();
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                // Linear scale mode uses clearAnswerButton2, so the image button is always hidden
                // here.
                clearAnswerButton.setVisibility(View.GONE);
                // Listeners are off while checking, so restoring the state does not store the
                // answer again or send notifications. All radios are unchecked first, then only
                // the matching radio is checked, and index -1 checks none.
                removeRadioOnCheckedChangeListeners();
                uncheckAllRadioButtons();
                // Positions above 11 check no radio, since no slot exists for them.
                switch (selectedIndex + 1) {
                    case 1:
                        linearScaleRadioButton1.setChecked(true);
                        break;
                    case 2:
                        linearScaleRadioButton2.setChecked(true);
                        break;
                    case 3:
                        linearScaleRadioButton3.setChecked(true);
                        break;
                    case 4:
                        linearScaleRadioButton4.setChecked(true);
                        break;
                    case 5:
                        linearScaleRadioButton5.setChecked(true);
                        break;
                    case 6:
                        linearScaleRadioButton6.setChecked(true);
                        break;
                    case 7:
                        linearScaleRadioButton7.setChecked(true);
                        break;
                    case 8:
                        linearScaleRadioButton8.setChecked(true);
                        break;
                    case 9:
                        linearScaleRadioButton9.setChecked(true);
                        break;
                    case 10:
                        linearScaleRadioButton10.setChecked(true);
                        break;
                    case 11:
                        linearScaleRadioButton11.setChecked(true);
                        break;
                    default:
                        break;
                }
                addRadioOnCheckedChangeListeners();
                break;
            default:
                break;
        }
    }

    /**
     * No content is refreshed for this component.
     */
    @Override
    public void refreshContent() {
    }

    @Override
    public void doBackupComponentProperties(Parcel outBundle) {
        // Writes the answer, its display text and the view flag, in the order the Parcel
        // constructor reads them back.
        outBundle.writeString(getAnswer());
        outBundle.writeString(getAnswerExternalValue());
        outBundle.writeInt(viewCreated ? 1 : 0);
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent component) {
        super.copyPropertiesFromRestauredComponent(component);
        // Copies the same three values the parcel carries.
        answerReference.set(component.answerReference.get());
        // The restored component is cast to TTQualification, so a component of any other type
        // throws ClassCastException here.
        externalValue.set(((TTQualification) component).externalValue.get());
        viewCreated = ((TTQualification) component).viewCreated;
    }

    @Override
    public void writeComponentTypeToParcel(Parcel outBundle) {
        // Tags the parcel with the qualification type, presumably so a reader can pick this class
        // before calling the Parcel constructor.
        outBundle.writeInt(ComponentBaseType.QUALIFICATION_BASE_COMPONENT.getType());
    }

    @Override
    public void setAnswer(String answer) throws FieldManipulationException {
        // Resolves the given string to a 0-based option position. An empty or unmatched string
        // clears both the answer and the display text. Any other string stores the matched
        // option's own internal and display values, not the argument itself.
        int selectedIndex = getSelectedIndexByAnswer(answer);

        if (selectedIndex < 0) {
            answerReference.set("");
            externalValue.set("");
        } else {
            // Reads the option by 0-based position, unlike getSimpleModelByIndex, which takes
            // 1-based positions.
            SimpleModel simpleModel = listDataSource.getBufferedData().toListableObject().get(selectedIndex);
            answerReference.set(simpleModel.getInternalValue());
            externalValue.set(simpleModel.getExternalValue());
        }
        // The redraw is posted even when the view is not built yet. updateUI then returns on the
        // viewCreated check, and the createViewAs methods draw the stored answer later.
        updateUISafety(selectedIndex);
    }

    private void updateUISafety(int selectedIndex) {
        // Posts updateUI through the base class's runOnUiThread, so setAnswer can be called from
        // any thread.
        super.runOnUiThread(() -> updateUI(selectedIndex));
    }

    /**
     * Returns -1 for an empty answer, otherwise the 0-based position of the first identifier equal
     * to it ignoring case. With no match -1 is returned too. For identifiers a, b, c, "B" gives 1
     * and "z" gives -1.
     */
    private int getSelectedIndexByAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return -1;
        } else {
            int index = 0;
            // Matching is by list identifier. setAnswer, however, stores the internal value of the
            // element at the matched position.
            for (String currentAnswer : listDataSource.getBufferedData().toListableObject().getListIdentifiers()) {
                if (answer.equalsIgnoreCase(currentAnswer)) {
                    return index;
                }
                index++;
            }
            return -1;
        }
    }

    @Override
    public String getAnswer() {
        // The stored answer passes through the base class's validateAnswer before it is returned.
        // getAnswerExternalValue does the same with the display text.
        return validateAnswer(answerReference.get());
    }

    @Override
    public String getAnswerExternalValue() {
        return validateAnswer(externalValue.get());
    }

    @Override
    public boolean hasValidContent() {
        // Always reports valid content, whatever answer is held.
        return true;
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException {
        // Records the expression's JSON form first, then applies its string form as an answer. A
        // string that matches no option identifier clears the answer.
        setLastValueSettedByValueExpressions(expressionValue.toJsonString());
        this.setAnswer(expressionValue.toString());
        // The expression notification is sent after setAnswer has stored the value, and is skipped
        // if setAnswer throws.
        notifyValueChangedByExpressionValue();
    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    @Override
    public void onEditingEnded() {
    }

    @Override
    public void onClick(View v) {
        // Handles the image clear button. Only an editable field clears its answer.
        try {
            if (sectionField.isEditable()) {
                this.setAnswer("");
                // Only the emoji input method sends notifyValueChanged here. In star mode,
                // clearing posts a setRating(0), which reaches onRatingChanged, and that method
                // notifies.
                if (sectionField.isEmojiQualificationInputMethodType()) {
                    notifyValueChanged(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers detach the radio listeners before this runs. Otherwise each uncheck would start
     * manageRadioButtonAnswer.
     */
    private void uncheckAllRadioButtons() {
        linearScaleRadioButton1.setChecked(false);
        linearScaleRadioButton2.setChecked(false);
        linearScaleRadioButton3.setChecked(false);
        linearScaleRadioButton4.setChecked(false);
        linearScaleRadioButton5.setChecked(false);
        linearScaleRadioButton6.setChecked(false);
        linearScaleRadioButton7.setChecked(false);
        linearScaleRadioButton8.setChecked(false);
        linearScaleRadioButton9.setChecked(false);
        linearScaleRadioButton10.setChecked(false);
        linearScaleRadioButton11.setChecked(false);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        try {
            // Only a drag by the user counts as a user edit. Programmatic changes still store the
            // answer and send notifyValueChanged below.
            if (fromUser) {
                notifyValueChangedByUser();
            }
            // A rating of 0 (stars slid back to none, or the 0 that updateUI sets for an empty
            // answer) clears the answer instead of reading a position 0.
            if (rating == 0) {
                setAnswer("");
            } else {
                // The step size of 1 keeps the rating a whole number, so the cast loses nothing. A
                // rating of 3.0 selects option 3, the element at position 2.
                this.setAnswer(getSimpleModelByIndex((int) rating).getInternalValue());
            }
            notifyValueChanged(true);
            // As in the other handlers, focus is cleared only after the answer is stored and
            // notifyValueChanged has run.
            clearFocusFromCurrentEditText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
