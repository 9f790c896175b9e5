/*
 * One alert text with a mutable checked flag, which starts as false.
 */
package app.ui.alert

class MessageItem(val content: String) {
    var isChecked: Boolean = false
}
