/*
 * Builds a modal confirmation dialog from an inflated layout. Depending on its mode, the dialog
 * either asks for a masked password or shows a randomly generated five-letter code that the user
 * must retype before the yes action runs. The constructor does all the wiring: it themes the
 * buttons, shows one button row, fills the message and optional details section, and attaches
 * listeners through initButtons. Each listener dismisses the dialog and then runs the positive or
 * negative Runnable, which callers attach with the setters after construction. The back key goes
 * through onClickBack, which runs the negative callback in yes/no mode.
 */
package com.cyvavik.umovandroid.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.Random;

public class MessageDialogWithEditText extends Dialog {

    /**
     * Selects which button row the constructor makes visible: the two-button yes/no row or the
     * single OK row. Any other value shows neither row.
     */
    public static final byte BUTTONS_MODE_YES_NO = 1;

    public static final byte BUTTONS_MODE_OK = 2;

    /**
     * BLUE_GREEN_MODE hides the plain message and asks for a password.
     * CANCEL_ACTIVITY_TASK_CONFIRMATION_CODE_MODE shows a generated code to retype. Any other mode
     * shows only the message.
     */
    public static final int BLUE_GREEN_MODE = 1;

    public static final int CANCEL_ACTIVITY_TASK_CONFIRMATION_CODE_MODE = 2;

    private final byte buttonsMode;

    private final int mode;

    private String businessMessage;

    private String detailsMessage;

    /**
     * Set only in the confirmation-code mode. The yes listener compares the typed text to it,
     * ignoring case.
     */
    private String cancelCode;

    private Runnable positiveCallback;

    private Runnable negativeCallback;

    /**
     * Bound only in the two code modes and null otherwise, so every reader checks the mode before
     * touching it.
     */
    private EditText codeConfirmCancelUserValue;

    public MessageDialogWithEditText(Activity activity, String message, byte buttonsMode, String yesText, String noText, int mode) {
        // Title, positive callback and details are all passed as null. As a result, the translated
        // default title is used and the details section stays hidden; attach callbacks with the
        // setters.
        this(activity, null, message, buttonsMode, null, yesText, noText, mode, null);
    }

    private MessageDialogWithEditText(Activity activity, String title, String businessMessage, byte buttonsMode, Runnable positiveCallback, String yesText, String noText, int mode, String detailsMessage) {
        super(activity);
        // The owner activity is read later by the details label strings and by the blue-green
        // counter restart.
        setOwnerActivity(activity);
        // Window features must be requested before setContentView, which runs at the end of this
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        CustomThemeService customThemeService = new CustomThemeService(activity);
        this.buttonsMode = buttonsMode;
        this.positiveCallback = positiveCallback;

        this.mode = mode;
        CustomTheme customTheme = new CustomThemeService(activity).getCustomTheme();
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_cancel_security_message, null);
        root.setBackgroundColor(activity.getResources().getColor(R.color.neutral_color_high_pure));
        TextView tTitle = root.findViewById(R.id.dialogTitle);
        TextView tMessage = root.findViewById(R.id.dialogMessage);
        TextView tDetails = root.findViewById(R.id.dialogDetails);
        TextView tButtonDetails = root.findViewById(R.id.dialogButtonDetails);
        LinearLayout lButtons = root.findViewById(R.id.dialogTwoButtonsContainer);
        LinearLayout lOkButton = root.findViewById(R.id.dialogOneButtonContainer);
        LinearLayout lDetails = root.findViewById(R.id.dialogLayoutDetailsMessage);

        Button ok = lOkButton.findViewById(R.id.dialogButtonOk);
        Button no = lButtons.findViewById(R.id.dialogButton1);
        Button yes = lButtons.findViewById(R.id.dialogButton2);

        // cor padrão do botão...
        ok.setTextColor(customThemeService.getCustomTheme().getComponentsPrimaryColor());
        no.setTextColor(customThemeService.getCustomTheme().getComponentsPrimaryColor());
        yes.setTextColor(customThemeService.getCustomTheme().getComponentsPrimaryColor());

        tTitle.setTextColor(customTheme.getComponentsPrimaryColor());

        //Configurando o layout de acordo com o modo
        if (TextUtils.isEmpty(title)) {
            tTitle.setText(LanguageService.getValue(activity, "general.message"));
        } else {
            tTitle.setText(title);
        }

        // Both fields are filled only when a details text exists. Otherwise businessMessage stays
        // null and the next line falls back to the parameter, so the shown message is the
        // parameter either way.
        if (!TextUtils.isEmpty(detailsMessage)) {
            this.businessMessage = businessMessage;
            this.detailsMessage = detailsMessage;
        }
        String message = this.businessMessage != null ? this.businessMessage : businessMessage;
        tMessage.setText(message);

        //Faz o reconhecimento do link automaticamente, deixa a fonte dele blue e undeline
        Linkify.addLinks(tMessage, Linkify.WEB_URLS);
        tMessage.setMovementMethod(LinkMovementMethod.getInstance());
        // Blue-green mode swaps the plain message for the code container. It reuses the label for
        // the message, hides the generated-code view and masks the input as a password.
        if (mode == BLUE_GREEN_MODE) {
            tMessage.setVisibility(View.GONE);
            View confirmCancelContainer = root.findViewById(R.id.codeConfirmCancelContainer);
            confirmCancelContainer.setVisibility(View.VISIBLE);
            TextView label = root.findViewById(R.id.codeConfirmCancelLabel);
            label.setText(businessMessage);
            TextView generateCode = root.findViewById(R.id.codeConfirmCancelGeneratedCode);
            generateCode.setVisibility(View.GONE);
            codeConfirmCancelUserValue = root.findViewById(R.id.codeConfirmCancelUserValue);
            codeConfirmCancelUserValue.setInputType(InputType.TYPE_CLASS_TEXT  | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            codeConfirmCancelUserValue.requestFocus();
        } else if (mode == CANCEL_ACTIVITY_TASK_CONFIRMATION_CODE_MODE) {
            // gera um código aleatório de 5 letras para confirmar o cancelamento
            Random random = new Random();
            // The array is filled from the last index down, because the loop test decrements count
            // before the body uses it as the slot index. Each draw is a char from 32 to 122, and a
            // non-letter restores count so the same slot is drawn again. For example, drawing '7'
            // while filling index 4 puts count back to 5, and the next test retries index 4.
            int count = 5;
            char[] chars = new char[count];
            while (count-- != 0) {
                char ch = (char) (random.nextInt(91) + 32);
                if (!Character.isLetter(ch)) {
                    count++;
                } else if (ch >= '\udc00' && ch <= '\udfff') {
                    if (count == 0) {
                        count++;
                    } else {
                        chars[count] = ch;
                        count--;
                        chars[count] = (char) (random.nextInt(128) + 55296);
                    }
                } else if (ch >= '\ud800' && ch <= '\udb7f') {
                    if (count == 0) {
                        count++;
                    } else {
                        chars[count] = (char) (random.nextInt(128) + 56320);
                        count--;
                        chars[count] = ch;
                    }
                } else if (ch >= '\udb80' && ch <= '\udbff') {
                    count++;
                } else {
                    // An accepted draw in this range is an ASCII letter, so the code ends up as
                    // five letters in mixed case.
                    chars[count] = ch;
                }
            }
            this.cancelCode = new String(chars);
            View confirmCancelContainer = root.findViewById(R.id.codeConfirmCancelContainer);
            confirmCancelContainer.setVisibility(View.VISIBLE);
            TextView label = root.findViewById(R.id.codeConfirmCancelLabel);
            label.setText(LanguageService.getValue(activity, "general.confirmCancelCodeMessage"));
            TextView generateCode = root.findViewById(R.id.codeConfirmCancelGeneratedCode);
            // Shown in upper case, but the yes listener compares ignoring case, so typing in
            // either case matches.
            generateCode.setText(cancelCode.toUpperCase());
            codeConfirmCancelUserValue = root.findViewById(R.id.codeConfirmCancelUserValue);
            codeConfirmCancelUserValue.requestFocus();
        }
        if (buttonsMode == BUTTONS_MODE_YES_NO) {
            lButtons.setVisibility(View.VISIBLE);
            no.setText(noText.toUpperCase());
            yes.setText(yesText.toUpperCase());

        } else if (buttonsMode == BUTTONS_MODE_OK) {
            lOkButton.setVisibility(View.VISIBLE);
            ok.setText(LanguageService.getValue(activity, "general.ok").toUpperCase());
        }

        //Mensagem de detalhes
        tButtonDetails.setVisibility(View.GONE);
        lDetails.setVisibility(View.GONE);
        // Only reached when the private constructor received a non-empty details text; the section
        // starts collapsed behind the toggle.
        if (this.detailsMessage != null) {
            tDetails.setText(this.detailsMessage);
            //Faz o reconhecimento do link automaticamente, deixa a fonte dele blue e undeline
            Linkify.addLinks(tDetails, Linkify.WEB_URLS);
            tDetails.setMovementMethod(LinkMovementMethod.getInstance());

            //Configurando o botão para exibir os detalhes
            manageDialogButtonDetailsMessage(tButtonDetails, lDetails);
        }

        //Configurando a view inflada
        setContentView(root);
        //Evita que ao clicar no fundo o dialog feche
        setCanceledOnTouchOutside(false);

        // Listeners are attached last, after every view they read has been bound.
        initButtons(ok, no, yes);
    }

    /**
     * These static accessors take the dialog as an argument; the anonymous listeners in
     * initButtons call them with MessageDialogWithEditText.this.
     */
    public static String getCancelCode(MessageDialogWithEditText dialog) {
        return dialog.cancelCode;
    }

    public static EditText getCodeConfirmCancelUserValue(MessageDialogWithEditText dialog) {
        return dialog.codeConfirmCancelUserValue;
    }

    public static void triggerClickOk(MessageDialogWithEditText dialog) {
        dialog.onClickOk();
    }

    public static void triggerClickNo(MessageDialogWithEditText dialog) {
        dialog.onClickNo();
    }

    public static void triggerCounterRestart(MessageDialogWithEditText dialog) {
        dialog.restartBlueGreenModeCounter();
    }

    public static int getMode(MessageDialogWithEditText dialog) {
        return dialog.mode;
    }

    private void initButtons(final Button ok, final Button no, final Button yes) {

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMode(MessageDialogWithEditText.this) == BLUE_GREEN_MODE) {
                    // The dialog is dismissed before the password check, so it closes on a wrong
                    // entry too. The counter restart and the toast then follow.
                    dismiss();
                    // The typed text is compared, ignoring case, against a fixed string literal; a
                    // match runs the positive callback.
                    if (getCodeConfirmCancelUserValue(MessageDialogWithEditText.this).getText().toString().equalsIgnoreCase("<BLUE_GREEN_PASSWORD>")) {
                        triggerClickOk(MessageDialogWithEditText.this);
                    } else {

                        // Asks the owner activity to restart its counter; that only happens when
                        // the owner is an ActivityLogin.
                        triggerCounterRestart(MessageDialogWithEditText.this);
                        Toast.makeText(getContext(), "Senha incorreta", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    dismiss();
                    triggerClickOk(MessageDialogWithEditText.this);
                }
            }
        });

        // configuração do botão não
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                triggerClickNo(MessageDialogWithEditText.this);
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirmation-code mode reacts here. On a match the dialog closes and
                // the positive callback runs; on a mismatch the dialog stays open with a toast so
                // the user can retry.
                if (mode == CANCEL_ACTIVITY_TASK_CONFIRMATION_CODE_MODE) {
                    if (cancelCode.equalsIgnoreCase(codeConfirmCancelUserValue.getText().toString())) {
                        yesClickFlow();
                    } else {
                        Toast.makeText(getContext(), LanguageService.getValue(getContext(), "general.wrongCode"), Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
    }

    private void manageDialogButtonDetailsMessage(final TextView btnDetails, final LinearLayout lDetails) {

        btnDetails.setVisibility(View.VISIBLE);
        // The label follows the current visibility. The constructor has just set the section to
        // GONE, so the button starts as the "+" variant.
        btnDetails.setText((lDetails.getVisibility() == View.VISIBLE ? getLessOptionsString() : getPlusOptionsString()));

        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lDetails.getVisibility() == View.GONE) {

                    btnDetails.setText(MessageDialogWithEditText.this.getLessOptionsString());
                    lDetails.setVisibility(View.VISIBLE);
                } else {
                    btnDetails.setText(MessageDialogWithEditText.this.getPlusOptionsString());
                    lDetails.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Prefixes "- " or "+ " to the translated details word, read through the owner activity, to
     * show the collapse or expand state.
     */
    private String getLessOptionsString() {
        return new StringBuffer("- ").append(LanguageService.getValue(getOwnerActivity(), "general.details")).toString();
    }

    private String getPlusOptionsString() {
        return new StringBuffer("+ ").append(LanguageService.getValue(getOwnerActivity(), "general.details")).toString();
    }

    private void onClickBack() {
        // In OK mode, back dismisses without running any callback, restarting the blue-green
        // counter first when in that mode. In yes/no mode it runs the negative callback without
        // dismissing here.
        if (buttonsMode == BUTTONS_MODE_OK) {
            if (mode == BLUE_GREEN_MODE) {
                restartBlueGreenModeCounter();
            }
            dismiss();

        } else if (buttonsMode == BUTTONS_MODE_YES_NO) {
            onClickNo();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onClickBack runs first, then the key still goes through the default Dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setNegativeCallback(Runnable negativeCallback) {
        this.negativeCallback = negativeCallback;
    }

    /**
     * onClickOk and onClickYes run the same positive callback; a null callback means the click
     * does nothing further.
     */
    private void onClickOk() {
        if (positiveCallback != null) {
            positiveCallback.run();
        }
    }

    public void setPositiveCallback(Runnable positiveCallback) {
        this.positiveCallback = positiveCallback;
    }

    private void onClickYes() {
        if (positiveCallback != null) {
            positiveCallback.run();
        }
    }

    private void onClickNo() {
        if (negativeCallback != null) {
            negativeCallback.run();
        }
    }

    /**
     * Only an ActivityLogin owner has a counter to restart; any other owner makes this a no-op.
     */
    private void restartBlueGreenModeCounter() {
        if (getOwnerActivity() != null && getOwnerActivity() instanceof ActivityLogin)
            ((ActivityLogin) getOwnerActivity()).restartBlueGreenModeCounter();
    }

    private void yesClickFlow() {
        // Dismissal happens before the positive callback runs.
        dismiss();
        onClickYes();
    }
}
