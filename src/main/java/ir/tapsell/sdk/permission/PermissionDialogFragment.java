/*
 * DialogFragment that checks or requests a set of runtime permissions and reports the outcome to
 * PermissionRegistry under its request code through onGranted, onDenied or onDismissed.
 * PermissionRequester creates it with newInstance; its fields are written to the saved-state
 * Bundle and read back by restoreState in onCreate, onActivityCreated and onCreateView. On API
 * levels above 22, onCreateDialog reports success at once, shows a rationale AlertDialog, or calls
 * requestPermissions, whose answer comes back through onRequestPermissionsResult. Every denial
 * goes through handleDenied, which can offer the app's settings page instead. On older levels the
 * permissions are only checked, the result reported, and the fragment dismissed.
 */
package ir.tapsell.sdk.permission;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.tapsell.sdk.PermissionChecker;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PermissionDialogFragment extends DialogFragment {

    /**
     * Integer so null means unset; it is saved only when non-null and is the key under which every
     * outcome is reported.
     */
    private Integer requestCode = null;
    private String title = null;
    /**
     * Stored under the key "DIALOG_DONTSHOWAGAIN" and shown as the body of the settings dialog in
     * handleDenied.
     */
    private String message;
    private String positiveText;
    private String negativeText;
    private String settingsText;
    /**
     * If this is still null when the dialog is built, the request is reported as dismissed.
     */
    private String[] permissions = null;

    /**
     * Values go into fields rather than the arguments Bundle, so after recreation they come back
     * only through onSaveInstanceState and restoreState.
     */
    public static PermissionDialogFragment newInstance(String[] permissions, Integer requestCode, String dialogTitle, String dialogPositive, String dialogNegative, String dialogMessage, String dialogSettings) {
        PermissionDialogFragment dialogFragment = new PermissionDialogFragment();

        dialogFragment.permissions = permissions;
        dialogFragment.requestCode = requestCode;
        dialogFragment.positiveText = dialogPositive;
        dialogFragment.negativeText = dialogNegative;
        dialogFragment.title = dialogTitle;
        dialogFragment.message = dialogMessage;
        dialogFragment.settingsText = dialogSettings;

        return dialogFragment;
    }


    private void notifyDismissed() {
        PermissionRegistry.getInstance().onDismissed(requestCode);
        this.dismiss();
    }

    /**
     * The permissions argument is not read; only the request code is reported.
     */
    private void notifyGranted(String[] permissions) {
        PermissionRegistry.getInstance().onGranted(requestCode);
        this.dismiss();
    }

    /**
     * The settings offer is considered only above API 22 and when PermissionChecker reports state
     * 2. The rationale flag is ORed over every permission: for [A, B] where only B may still show
     * a rationale, the result is true, so no settings dialog appears and the denial is reported
     * below.
     */
    private void handleDenied(final String[] permissions) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (PermissionChecker.getInstance().getState(getContext()) == 2) {
                boolean shouldShowRationale = false;
                for (String permission : permissions) {
                    shouldShowRationale = shouldShowRationale || shouldShowRequestPermissionRationale(permission);
                }

                // The user chose "don't ask again": offer to open the app's settings page instead
                if (!shouldShowRationale) {
                    // Positive opens the app's details screen without reporting to the registry;
                    // negative reports the denial; any other button returns early and leaves the
                    // fragment open.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch (i) {
                                case DialogInterface.BUTTON_POSITIVE: {
                                    dialogInterface.dismiss();

                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                                break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialogInterface.dismiss();
                                    PermissionRegistry.getInstance().onDenied(requestCode);
                                    break;
                                default:
                                    return;
                            }

                            // Reached after either handled button, so the fragment is closed in
                            // both cases.
                            dismiss();
                        }
                    };

                    new AlertDialog.Builder(getContext())
                            .setMessage(message)
                            .setPositiveButton(settingsText, dialogClickListener)
                            .setNegativeButton(negativeText, dialogClickListener)
                            .create()
                            .show();

                    // Returning skips the direct denial below; the outcome is reported from the
                    // listener above instead.
                    return;
                }
            }
        }
        // Used on API 22 and lower, for other checker states, or when a rationale may still be
        // shown.
        PermissionRegistry.getInstance().onDenied(requestCode);
        this.dismiss();
    }

    /**
     * Each key is read only if present, so values set by newInstance survive a Bundle that lacks
     * them; repeated calls from three lifecycle methods give the same result.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("REQUEST_CODE"))
                this.requestCode = savedInstanceState.getInt("REQUEST_CODE");

            if (savedInstanceState.containsKey("DIALOG_TITLE"))
                this.title = savedInstanceState.getString("DIALOG_TITLE");

            if (savedInstanceState.containsKey("DIALOG_POSITIVE"))
                this.positiveText = savedInstanceState.getString("DIALOG_POSITIVE");

            if (savedInstanceState.containsKey("DIALOG_NEGATIVE"))
                this.negativeText = savedInstanceState.getString("DIALOG_NEGATIVE");

            if (savedInstanceState.containsKey("DIALOG_DONTSHOWAGAIN"))
                this.message = savedInstanceState.getString("DIALOG_DONTSHOWAGAIN");

            if (savedInstanceState.containsKey("DIALOG_SETTINGS"))
                this.settingsText = savedInstanceState.getString("DIALOG_SETTINGS");

            if (savedInstanceState.containsKey("PERMISSIONS"))
                this.permissions = savedInstanceState.getStringArray("PERMISSIONS");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without permissions there is nothing to ask for, so the registry is told the request was
        // dismissed.
        if (this.permissions != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                boolean granted = true;
                boolean shouldShowRationale = false;
                for (String permission : permissions) {
                    // granted stays true only if every permission is granted, while a rationale
                    // from any single permission is enough to show the explanation dialog.
                    granted &= (getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
                    if (shouldShowRequestPermissionRationale(permission))
                        shouldShowRationale = true;
                }

                if (granted) {
                    notifyGranted(permissions);
                } else {
                    if (shouldShowRationale) {
                        // onStart later sets the buttons' own view click listeners with the same
                        // actions, and those replace this listener's handling.
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                                            requestPermissions(permissions, 123);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        handleDenied(permissions);
                                        break;
                                }
                            }
                        };

                        // The title text is used as the dialog's message; no separate title is
                        // set.
                        return new AlertDialog.Builder(getContext())
                                .setMessage(title)
                                .setPositiveButton(positiveText, dialogClickListener)
                                .setNegativeButton(negativeText, dialogClickListener)
                                .create();
                    } else requestPermissions(permissions, 123);
                }
            } else {
                // checkCallingOrSelfPermission reports the grant state of the permissions declared
                // by the app.
                boolean allGranted = true;
                for (String permission : permissions) {
                    int permissionStatus = getActivity().checkCallingOrSelfPermission(permission);
                    allGranted &= (permissionStatus == PackageManager.PERMISSION_GRANTED);
                }

                if (allGranted) notifyGranted(permissions);
                else handleDenied(permissions);

                // The fragment is closed here after the outcome has already been reported.
                dismiss();
            }
        } else {
            notifyDismissed();
        }

        // Reached on every path except the rationale dialog.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        restoreState(savedInstanceState);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 123 is the code passed to every requestPermissions call in this class; results for other
        // codes are ignored.
        if (requestCode == 123) {
            // A null or empty result array falls through and counts as a denial.
            if (grantResults != null && grantResults.length > 0) {
                boolean allGranted = true;
                for (int result : grantResults) {
                    allGranted &= (result == PackageManager.PERMISSION_GRANTED);
                }
                if (allGranted) {
                    notifyGranted(permissions);
                    return;
                }
            }
            // Handles denial using the permission array the system returned, not the field.
            handleDenied(permissions);
        }
    }

    /**
     * Each non-null field is written under the key restoreState reads back, so the dialog and its
     * reporting survive recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            if (requestCode != null) {
                outState.putInt("REQUEST_CODE", requestCode);
            }

            if (negativeText != null) {
                outState.putString("DIALOG_NEGATIVE", negativeText);
            }

            if (positiveText != null) {
                outState.putString("DIALOG_POSITIVE", positiveText);
            }

            if (title != null) {
                outState.putString("DIALOG_TITLE", title);
            }

            if (settingsText != null) {
                outState.putString("DIALOG_SETTINGS", settingsText);
            }

            if (message != null) {
                outState.putString("DIALOG_DONTSHOWAGAIN", message);
            }

            if (permissions != null) {
                outState.putStringArray("PERMISSIONS", permissions);
            }
        }
    }

    /**
     * Runs only when the rationale AlertDialog exists. Setting the button views' own listeners
     * bypasses the dialog's default dismiss, so after the positive button the dialog stays open
     * and the permissions can be requested again.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog instanceof AlertDialog) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                            requestPermissions(permissions, 123);
                    }
                });

                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleDenied(permissions);
                    }
                });
            }
        }
    }
}
