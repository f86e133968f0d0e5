// Stand-in for the Anko library's sdk27 coroutine listeners: only the members this app calls.
// Each handler runs in a coroutine on the main dispatcher.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import android.widget.CompoundButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) =
    setOnClickListener { v -> GlobalScope.launch(Dispatchers.Main) { handler(v) } }

// The long click is consumed, so no click follows it (a long press in select mode toggles a group
// once, not twice).
fun View.onLongClick(handler: suspend CoroutineScope.(v: View?) -> Unit) =
    setOnLongClickListener { v ->
        GlobalScope.launch(Dispatchers.Main) { handler(v) }
        // Anko's onLongClick returns false unless given returnValue.
        true
    }

fun CompoundButton.onCheckedChange(handler: suspend CoroutineScope.(buttonView: CompoundButton?, isChecked: Boolean) -> Unit) =
    setOnCheckedChangeListener { buttonView, isChecked -> GlobalScope.launch(Dispatchers.Main) { handler(buttonView, isChecked) } }
