package ui

import android.app.Activity

/** Holds the activity a task works for. */
class ActivityHolder(@JvmField val activity: Activity)
