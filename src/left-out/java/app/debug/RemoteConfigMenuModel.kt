// First-commit lines of RemoteConfigMenuModel.bind (src/pending/java/app/debug/RemoteConfigMenuModel.kt)
// that the compiled version no longer has: the long-press handler given as a lambda (LongClickHandler
// has no such constructor; its one kind shows the row's value, which the compiled version uses).
// Not compiled.
            LongClickHandler {
                // A long press replaces the value with the character after its first one, so "abc"
                // becomes "b". A null or empty value becomes "".
                info.value = info.value.let { it?.firstOrNull()?.inc()?.toString() ?: "" }
                // The edited marker appears the next time the row binds.
                info.isEdited = true
            }
