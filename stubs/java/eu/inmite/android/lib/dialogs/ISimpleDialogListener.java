// Stand-in for android-styled-dialogs (eu.inmite.android.lib.dialogs.ISimpleDialogListener): the
// library is not served.
package eu.inmite.android.lib.dialogs;

/**
 * Hears the buttons of a {@link SimpleDialogFragment}: the dialog's target fragment, or else its
 * activity, implements it. requestCode is the one given to the dialog's builder.
 */
public interface ISimpleDialogListener {
    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}
