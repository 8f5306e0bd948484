/*
 * A confirm/cancel dialog whose texts, callbacks and flags come in through its constructor, with
 * Spanish defaults. The create factory builds one from DialogData. onViewCreated applies the texts
 * and wires the buttons. Accept sets confirmed before dismissing, so the dismiss listener skips
 * onCancel. Cancel, back, outside touch and onPause all dismiss without confirming, so they run
 * onCancel.
 */
package io.taltarel.oraciones.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import io.taltarel.oraciones.databinding.DialogCustomBinding
import io.taltarel.oraciones.util.DialogData

open class CustomDialog(
        private val onConfirm: () -> Unit = {},
        private val onCancel: () -> Unit = {},
        private val dismissible: Boolean = true,
        private val showCancel: Boolean = true,
        private val title: String = "Confirmar",
        private val body: String = "",
        private val cancelText: String = "Cancelar",
        private val acceptText: String = "Aceptar"
) : DialogFragment() {

    companion object {

        /**
         * Returns null when isValid is false. Otherwise the four text fields are read with !!, so
         * any null one throws.
         */
        fun create(data: DialogData, action: () -> Unit): CustomDialog? {
            if (!data.isValid()) {
                return null
            }

            return CustomDialog(
                    onConfirm = action,
                    title = data.title!!,
                    body = data.message!!,
                    cancelText = data.cancelButton!!,
                    acceptText = data.acceptButton!!,
                    dismissible = true
            )
        }
    }

    lateinit var binding: DialogCustomBinding

    // Only the accept button sets this. The dismiss listener reads it to tell a confirm apart from
    // any other close.
    private var confirmed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogCustomBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A background alpha of 0 makes the window backdrop transparent, so only the inflated
        // layout shows.
        dialog?.window?.decorView?.background?.alpha = 0
        dialog?.setCancelable(dismissible)
        dialog?.setCanceledOnTouchOutside(dismissible)

        binding.apply {
            // GONE also removes the cancel group's space from the layout.
            vgCancel.visibility = if (showCancel) View.VISIBLE else View.GONE
            btnCancel.text = cancelText
            btnAccept.text = acceptText

            tvTitle.text = title
            tvBody.text = body

            btnAccept.setOnClickListener {
                confirmed = true
                onConfirm()
                dismiss()
            }

            btnCancel.setOnClickListener {
                dismiss()
            }

            // A back press or outside touch, allowed only when dismissible, is routed through
            // dismiss as well.
            dialog?.setOnCancelListener {
                dismiss()
            }

            // Every close but a confirmed one runs onCancel, once.
            dialog?.setOnDismissListener { if (!confirmed) onCancel() }
        }
    }

    // Closing on pause means leaving the screen counts as a cancel unless accept was already
    // pressed.
    override fun onPause() {
        super.onPause()

        dismiss()
    }

    fun show(manager: FragmentManager) = super.show(manager, null)
}
