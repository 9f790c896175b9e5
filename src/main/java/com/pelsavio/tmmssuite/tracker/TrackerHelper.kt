/*
 * Collects unrelated static helpers: premium and licence checks, phone and device identifiers, a
 * no-SIM dialog, Guava-style argument and index checks, stream reading, constraint-layout widget
 * grouping, a component dependency-cycle check and a reflective resource-cache flush. Shared state
 * sits in lazily filled fields. getAppContext fills appContext from AppContextHolder, and
 * getNetworkJobManager fills jobManager from it. The premium checks run through
 * getNetworkJobManager, hasRequiredPermission and LicenseUtils, stopping at the first failing
 * condition. The reflection flags make flushThemedResourceCache look up its class and field once
 * per process. readAllBytes depends on concatChunks to assemble its chunks.
 */
package com.pelsavio.tmmssuite.tracker

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.AppOpsManager
import android.app.admin.DevicePolicyManager
import android.app.usage.UsageStats
import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.text.SpannableStringBuilder
import android.util.Log
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import androidx.constraintlayout.core.widgets.analyzer.WidgetGroup
import androidx.appcompat.app.ResourceCacheFlusher
import app.AppContextHolder
import app.Utils
import com.google.firebase.components.DependencyCycleException
import com.google.gson.internal.n_2
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.featurelocker.receiver.TMMSDeviceAdminReceiver
import com.pelsavio.tmmssuite.service.NetworkJobManager
import components.ComponentGraphNode
import com.google.firebase.components.Component
import com.google.firebase.components.Dependency
import components.DependencyKey
import com.google.firebase.components.Qualified
import java.io.File
import java.io.IOException
import java.lang.reflect.Field
import java.util.ArrayDeque
import java.util.TreeMap
import app.license.LicenseUtils
import permission.PermissionChecker
import sss.ResultUtils
import androidx.constraintlayout.core.widgets.Barrier
import androidx.constraintlayout.core.widgets.ConstraintWidget
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer
import push.ThreatLevel
import app.callblock.ui.DialogButtonListener
import app.config.UsageStatsProvider

object TrackerHelper {
    /**
     * Filled by getAppContext from AppContextHolder. getForegroundPackageName reads this field
     * directly on its usage-stats path, so it must already be set there; otherwise the !! throws
     * and that path returns null.
     */
    @JvmField
    var appContext: Context? = null
    @JvmField
    val EMPTY_STRINGS: Array<String> = arrayOf()
    /**
     * Cache for getNetworkJobManager; while it is null, each call asks
     * NetworkJobManager.getInstance again.
     */
    @JvmField
    var jobManager: NetworkJobManager? = null
    @JvmField
    var themedCacheField: Field? = null
    @JvmField
    var themedCacheFieldReady: Boolean = false
    /**
     * Looked up once by flushThemedResourceCache; it stays null if the class is absent.
     */
    @JvmField
    var themedResourceCacheClass: Class<*>? = null
    /**
     * Turns true after the first lookup whether or not it succeeded, so a failed lookup is never
     * retried and every later flush returns early.
     */
    @JvmField
    var themedResourceCacheLookedUp: Boolean = false
    /**
     * The reflective handle on mUnthemedEntries, made accessible once it is found.
     */
    @JvmField
    var unthemedEntriesField: Field? = null
    /**
     * Set true after the first field lookup even when it failed, so the lookup is not repeated.
     */
    @JvmField
    var unthemedEntriesFieldAccessible: Boolean = false
    @JvmField
    var unthemedFieldRef: Field? = null
    @JvmField
    var unthemedFieldReady: Boolean = false

    @JvmStatic
    fun showNoSimDialog(
        context: Context,
    ) {
        // Inflates with a null root because the view is handed to the dialog builder rather than
        // attached to a parent.
        val decorView: View = (context.getSystemService("layout_inflater") as LayoutInflater)
            .inflate(R.layout.callblock_no_sim_dialog, null)
        val create: AlertDialog = AlertDialog.Builder(
            context,
            R.style.SssContentDialog,
        ).setView(decorView).create()
        // The background drawable is only applied when the created dialog has a window.
        if (create.window != null) {
            create.window!!.setBackgroundDrawableResource(R.drawable.new_style_alert_dialog_bg)
        }
        val button: Button = decorView.findViewById<View?>(R.id.ok_btn) as Button
        button.setOnClickListener(
            DialogButtonListener(null, create, 8),
        )
        create.show()
        // The tracking event is sent after show, so it is logged each time the dialog is
        // displayed.
        FireBaseTracker.getInstance(context).trackCallblockNoSIM()
    }

    // Reads the whole stream into chunks of growing size, then joins them into one array.
    @JvmStatic
    @Throws(IOException::class)
    fun readAllBytes(inputStream: java.io.InputStream): ByteArray {
        val arrayDeque: ArrayDeque<ByteArray> = ArrayDeque(
            20,
        )
        // Integer.highestOneBit(0) is 0, so bufSize always starts at 128. With growth ×4 below
        // 4096 and ×2 after that, the chunk sizes run 128, 512, 2048, 8192, 16384 and so on.
        var bufSize: Int = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2))
        var totalLen: Int = 0
        // 2147483639 is the total-size cap; the loop ends once that many bytes are buffered.
        while (totalLen < 2147483639) {
            // The final chunk is shortened so that totalLen can never step past the cap.
            val chunkLen: Int = kotlin.comparisons.minOf(
                bufSize,
                2147483639 - totalLen,
            )
            // Each chunk is queued before it is filled, so a chunk that is only partly read is
            // still handed to concatChunks, which trims it using totalLen.
            val bArr: ByteArray = ByteArray(chunkLen)
            arrayDeque.add(
                bArr,
            )
            var offset: Int = 0
            while (offset < chunkLen) {
                val read: Int = inputStream.read(
                    bArr,
                    offset,
                    chunkLen - offset,
                )
                // End of stream. For a 1000-byte stream, the 128- and 512-byte chunks fill (total
                // 640), the 2048-byte chunk takes 360 more bytes, and then concatChunks(deque,
                // 1000) builds the result. An empty stream reaches this point with totalLen 0.
                if (read == -1) {
                    return concatChunks(
                        arrayDeque,
                        totalLen,
                    )
                }
                offset += read
                totalLen += read
            }
            // The growth is computed in Long and clamped, so a large bufSize saturates at
            // Int.MAX_VALUE instead of wrapping to a negative size.
            val next: Long =
                if (bufSize < 4096) 4L * bufSize.toLong() else 2L * bufSize.toLong()
            bufSize = if (next > 2147483647L) {
                Int.Companion.MAX_VALUE
            } else {
                if (next < -2147483648L) {
                    Int.Companion.MIN_VALUE
                } else {
                    next.toInt()
                }
            }
        }
        // At the cap, one extra read tells a stream of exactly the cap length, which is returned
        // whole, from a longer one, which throws.
        if (inputStream.read() != -1) {
            throw OutOfMemoryError("input is too large to fit in a byte array")
        }
        return concatChunks(
            arrayDeque,
            2147483639,
        )
    }

    @JvmStatic
    fun isEligibleForPremium(): Boolean {
        // The checks run in order and return false at the first failure: the job manager is
        // present and the permission is held, the user is logged in, and the licence is not
        // expired. Only then are the GCM-registration flag and ResultUtils consulted.
        val taskManager: NetworkJobManager? = this.getNetworkJobManager()
        if (taskManager == null || !this.hasRequiredPermission()) {
            return false
        }
        if (!taskManager.isLogin) {
            return false
        }
        val context: Context? = this.getAppContext()
        return if (LicenseUtils.isExpired(
                context,
            )
        ) false else !taskManager.isNeedToRegisterGCM && ResultUtils.isEligibleForPremium()
    }

    @JvmStatic
    fun isMethodWithBody(
        method: String,
    ): Boolean {
        // The comparison is case-sensitive, so "get" or "head" counts as a method with a body.
        return method != "GET" && method != "HEAD"
    }

    @JvmStatic
    fun classifyThreatLevel(
        threatType: Int,
        threatValue: Int,
    ): ThreatLevel {
        // The loop scans the four bytes of threatType from most to least significant. (threatType
        // shl 8*i) ushr 24 isolates byte i; for example, threatType 95 matches at i = 3.
        var result: Boolean = false
        for (i in 0..3) {
            if (95 == ((threatType shl 8 * i) ushr 24)) {
                result = true
                break
            }
        }
        // A byte match wins regardless of threatValue. Otherwise threatValue 1 gives DANGEROUS and
        // every other value gives SUSPICIOUS.
        return if (result) {
            ThreatLevel.RANSOMWARE
        } else if (threatValue != 1) {
            ThreatLevel.SUSPICIOUS
        } else {
            ThreatLevel.DANGEROUS
        }
    }

    @JvmStatic
    fun concatChunks(
        chunks: ArrayDeque<ByteArray>,
        totalLength: Int,
    ): ByteArray {
        // The deque is only empty when a caller passes no chunks; readAllBytes always queues at
        // least one.
        if (chunks.isEmpty()) {
            return ByteArray(
                0,
            )
        }
        var current: ByteArray = chunks.remove()
        // When the first chunk is exactly the wanted length, it is returned as is without copying.
        // This happens for a 128-byte stream, whose second chunk holds nothing.
        if (current.size == totalLength) {
            return current
        }
        // copyOf both copies the first chunk and pads or truncates it to totalLength. For an empty
        // stream, remaining is -128 and copyOf(0) gives an empty array, so the loop below never
        // runs.
        var remaining: Int = totalLength - current.size
        val destination: ByteArray = current.copyOf(
            totalLength,
        )
        while (remaining > 0) {
            val source: ByteArray = chunks.remove()
            // Each later chunk contributes at most what is still missing, which drops the unread
            // tail of the last chunk. In the 1000-byte example, 512 bytes go to offset 128 and 360
            // to offset 640.
            val length: Int = kotlin.comparisons.minOf(
                remaining,
                source.size,
            )
            System.arraycopy(
                source,
                0,
                destination,
                totalLength - remaining,
                length,
            )
            remaining -= length
        }
        return destination
    }

    // Puts the widget into a group for the given orientation and spreads that group to its dependents.
    @JvmStatic
    fun assignWidgetGroup(
        widget: ConstraintWidget,
        orientation: Int,
        groups: ArrayList<WidgetGroup>,
        group: WidgetGroup?,
    ): WidgetGroup? {
        // The group id -1 means the widget has no group yet in this orientation.
        val groupId: Int = if (orientation == 0) widget.horizontalGroup else widget.verticalGroup
        var currentGroup: WidgetGroup? = group
        // A widget already tagged with the incoming group's id returns straight away, which ends
        // the walk at widgets visited before.
        if (groupId == -1 || (currentGroup != null && groupId == currentGroup.id)) {
            if (groupId != -1) {
                return currentGroup
            }
        } else {
            for (i in 0 until groups.size) {
            val candidate: WidgetGroup = groups.get(
                i,
            )
            if (candidate.id == groupId) {
                // When the widget belongs to another existing group, the incoming group is moved
                // into it and dropped from the list, merging the two.
                if (currentGroup != null) {
                    currentGroup.moveTo(
                        orientation,
                        candidate,
                    )
                    groups.remove(
                        currentGroup,
                    )
                }
                currentGroup = candidate
                break
            }
        }
        }
        // No group was passed in or found. A container takes the group of its first child that has
        // one in this orientation; otherwise a new group is created. Either way the group is
        // appended to groups.
        if (currentGroup == null) {
            val container: ConstraintWidgetContainer? =
                if (widget is ConstraintWidgetContainer) widget else null
            var inferredGroupId: Int = -1
            if (container != null) {
                for (j in 0 until container.children.size) {
                val child: ConstraintWidget = container.children[j]
                if (orientation == 0) {
                    inferredGroupId = child.horizontalGroup
                    if (inferredGroupId != -1) {
                        break
                    }
                }
                if (orientation == 1) {
                    inferredGroupId = child.verticalGroup
                    if (inferredGroupId != -1) {
                        break
                    }
                }
            }
            }
            if (inferredGroupId != -1) {
                for (k in 0 until groups.size) {
                val candidate: WidgetGroup = groups.get(
                    k,
                )
                if (candidate.id == inferredGroupId) {
                    currentGroup = candidate
                    break
                }
            }
            }
            if (currentGroup == null) {
                currentGroup = WidgetGroup(
                    orientation,
                )
            }
            groups.add(
                currentGroup,
            )
        }
        var modified: Boolean = false
        // The dependents below are only visited when add returns true.
        if (currentGroup.add(widget)) {
            modified = true
        }
        if (modified) {
            val barrier: Barrier? = if (widget is Barrier) widget else null
            // A barrier pushes its dependents into groups of the orientation opposite its own (0
            // becomes 1, anything else becomes 0).
            if (barrier != null) {
                barrier.addDependents(
                    groups,
                    if (barrier.orientation == 0) 1 else 0,
                    currentGroup,
                )
            }
            val groupActual: Int = currentGroup.id
            // Horizontal grouping follows the left and right anchors, vertical grouping follows
            // top, baseline and bottom, and both follow the center anchor.
            if (orientation == 0) {
                widget.horizontalGroup = groupActual
                widget.mLeft.findDependents(
                    orientation,
                    groups,
                    currentGroup,
                )
                widget.mRight.findDependents(
                    orientation,
                    groups,
                    currentGroup,
                )
            } else {
                widget.verticalGroup = groupActual
                widget.mTop.findDependents(
                    orientation,
                    groups,
                    currentGroup,
                )
                widget.mBaseline.findDependents(
                    orientation,
                    groups,
                    currentGroup,
                )
                widget.mBottom.findDependents(
                    orientation,
                    groups,
                    currentGroup,
                )
            }
            widget.mCenter.findDependents(
                orientation,
                groups,
                currentGroup,
            )
        }
        return currentGroup
    }

    /** The device id used from Android 10 on, where the IMEI can't be read: the Android id. */
    @JvmStatic
    fun getUniqueIdForQ(context: Context?): String? {
        val ctx = context ?: return null
        return android.provider.Settings.Secure.getString(ctx.contentResolver, android.provider.Settings.Secure.ANDROID_ID)
    }

    /** The IMEI where it may be read, else the Android id. */
    @JvmStatic
    fun getUniqueId(context: Context?): String? {
        val ctx = context ?: return null
        try {
            val telephony = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            @Suppress("DEPRECATION")
            val imei = telephony?.deviceId
            if (!imei.isNullOrEmpty()) {
                return imei
            }
        } catch (e: SecurityException) {
            // no phone state permission
        }
        return getUniqueIdForQ(ctx)
    }

    @JvmStatic
    fun getNetworkJobManager(): NetworkJobManager? {
        if (jobManager == null) {
            jobManager = NetworkJobManager.getInstance(
                getAppContext(),
            )
        }
        return jobManager
    }

    @JvmStatic
    fun buildIndexErrorMessage(
        index: Int,
        size: Int,
        description: String,
    ): String {
        return when {
            index < 0 -> com.bumptech.glide.d_2.t(
                "%s (%s) must not be negative",
                description,
                index,
            )
            size < 0 -> throw IllegalArgumentException(
                "negative size: " + size,
            )
            else -> com.bumptech.glide.d_2.t(
                "%s (%s) must not be greater than size (%s)",
                description,
                index,
                size,
            )
        }
    }

    @JvmStatic
    fun checkElementIndex(index: Int, size: Int) {
        if (index >= 0 && index < size) {
            return
        }
        val message: String
        if (index >= 0) {
            if (size < 0) {
                throw IllegalArgumentException("negative size: " + size)
            }
            message = com.bumptech.glide.d_2.t("%s (%s) must be less than size (%s)", "index", index, size)
        } else {
            message = com.bumptech.glide.d_2.t("%s (%s) must not be negative", "index", index)
        }
        throw IndexOutOfBoundsException(message)
    }

    @JvmStatic
    fun checkPositionIndexes(start: Int, end: Int, size: Int) {
        if (start < 0 || end < start || end > size) {
            throw IndexOutOfBoundsException(
                if (start >= 0 && start <= size) {
                    if (end >= 0 && end <= size) {
                        com.bumptech.glide.d_2.t(
                            "end index (%s) must not be less than start index (%s)",
                            end,
                            start,
                        )
                    } else {
                        buildIndexErrorMessage(end, size, "end index")
                    }
                } else {
                    buildIndexErrorMessage(start, size, "start index")
                },
            )
        }
    }

    @JvmStatic
    fun checkPositionIndex(index: Int, size: Int) {
        if (index < 0 || index > size) {
            throw IndexOutOfBoundsException(buildIndexErrorMessage(index, size, "index"))
        }
    }

    @JvmStatic
    fun checkArgument(expression: Boolean) {
        if (!expression) {
            throw IllegalArgumentException()
        }
    }

    @JvmStatic
    fun checkArgument(expression: Boolean, errorMessage: Any?) {
        if (!expression) {
            throw IllegalArgumentException(errorMessage.toString())
        }
    }

    @JvmStatic
    fun checkNotNull(reference: Any?, errorMessage: Any?) {
        if (reference == null) {
            throw NullPointerException(errorMessage.toString())
        }
    }

    @JvmStatic
    fun checkState(expression: Boolean) {
        if (!expression) {
            throw IllegalStateException()
        }
    }

    @JvmStatic
    fun checkState(expression: Boolean, errorMessage: Any?) {
        if (!expression) {
            throw IllegalStateException(errorMessage.toString())
        }
    }

    // Links components by their dependencies and throws if they form a cycle.
    @JvmStatic
    fun buildDependencyGraph(
        unsortedComponentNodes: ArrayList<Component<*>>,
    ) {
        // Maps each provided interface key to its providers. The key includes isSet, so
        // single-value and set providers of one interface are kept apart.
        val nodesProvidingDependencies: MutableMap<DependencyKey, MutableSet<ComponentGraphNode>> =
            HashMap(
                unsortedComponentNodes.size,
            )
        for (componentNode: Component<*> in unsortedComponentNodes) {
            val componentGraphNode: ComponentGraphNode = ComponentGraphNode(
                componentNode,
            )
            for (cls: Qualified<*> in componentNode.providedInterfaces) {
                val isSet: Boolean = !componentNode.isValue
                val dependencyKey: DependencyKey = (DependencyKey(
                    cls,
                    isSet,
                ))
                if (!nodesProvidingDependencies.containsKey(
                        dependencyKey,
                    )
                ) {
                    nodesProvidingDependencies.put(
                        dependencyKey,
                        HashSet(),
                    )
                }
                val set: MutableSet<ComponentGraphNode> = (nodesProvidingDependencies.get(
                    dependencyKey,
                ))!!
                // A set key accepts any number of providers; a non-set key accepts only one, and a
                // second provider throws.
                if (set.isEmpty() || isSet) {
                    set.add(
                        componentGraphNode,
                    )
                } else {
                    throw IllegalArgumentException(
                        String.format(
                            "Multiple components provide %s.",
                            cls,
                        ),
                    )
                }
            }
        }
        for (set: MutableSet<ComponentGraphNode>? in nodesProvidingDependencies.values) {
            for (componentGraphNode: ComponentGraphNode in (set)!!) {
                for (dependencyEdge: Dependency in componentGraphNode.node.dependencies) {
                    // Only direct-injection dependencies become edges. Dependencies that no listed
                    // component provides are ignored.
                    if (dependencyEdge.isDirectInjection) {
                        val dependencyKey2: DependencyKey = DependencyKey(
                            dependencyEdge.getInterface(),
                            dependencyEdge.isSet,
                        )
                        if (nodesProvidingDependencies.containsKey(dependencyKey2)) {
                            for (componentGraphNode2: ComponentGraphNode in (nodesProvidingDependencies.get(
                                dependencyKey2,
                            ))!!) {
                                // Edges run from the dependent (parent) to its provider (child).
                                componentGraphNode.children.add(
                                    componentGraphNode2,
                                )
                                componentGraphNode2.parents.add(
                                    componentGraphNode,
                                )
                            }
                        }
                    }
                }
            }
        }
        // Collects every distinct node; the HashSet removes repeats of a component that provides
        // several interfaces.
        val forwardEdges: MutableSet<ComponentGraphNode> = HashSet()
        for (it: MutableSet<ComponentGraphNode>? in nodesProvidingDependencies.values) {
            forwardEdges.addAll(
                (it)!!,
            )
        }
        val zeroOutgoingEdges: MutableSet<ComponentGraphNode> = HashSet()
        val iterator3: Iterator<*> = forwardEdges.iterator()
        while (iterator3.hasNext()) {
            val componentGraphNode3: ComponentGraphNode = iterator3.next() as ComponentGraphNode
            if (componentGraphNode3.parents.isEmpty()) {
                zeroOutgoingEdges.add(
                    componentGraphNode3,
                )
            }
        }
        var topoSortCounter: Int = 0
        // Kahn's algorithm. It starts from nodes no one depends on, removes them one at a time,
        // and frees each child once its last parent is gone. Every node that is removed is
        // counted.
        while (!zeroOutgoingEdges.isEmpty()) {
            val removedNode: ComponentGraphNode = zeroOutgoingEdges.iterator().next()
            zeroOutgoingEdges.remove(
                removedNode,
            )
            ++topoSortCounter
            for (componentGraphNode4: ComponentGraphNode in removedNode.children) {
                componentGraphNode4.parents.remove(
                    removedNode,
                )
                if (componentGraphNode4.parents.isEmpty()) {
                    zeroOutgoingEdges.add(
                        componentGraphNode4,
                    )
                }
            }
        }
        // A count below the number of input components means some nodes never lost all their
        // parents. Those nodes that still have both parents and children are reported as the
        // cycle.
        if (topoSortCounter != unsortedComponentNodes.size) {
            val cyclicNodes: MutableList<Component<*>> = ArrayList()
            val iterator5: Iterator<*> = forwardEdges.iterator()
            while (iterator5.hasNext()) {
                val cyclicNode: ComponentGraphNode = iterator5.next() as ComponentGraphNode
                if (!cyclicNode.parents.isEmpty() && !cyclicNode.children.isEmpty()) {
                    cyclicNodes.add(
                        cyclicNode.node,
                    )
                }
            }
            throw DependencyCycleException(
                cyclicNodes,
            )
        }
    }

    @JvmStatic
    fun isPremiumLoggedIn(): Boolean {
        // The && chain stops at the first false, so the job manager is only dereferenced after the
        // permission check passes.
        return this.hasRequiredPermission() && this.getNetworkJobManager()!!.isHaveLDPPremiumService && this.getNetworkJobManager()!!.isLogin && !LicenseUtils.isExpired(
            this.getAppContext(),
        )
    }

    @JvmStatic
    fun getSubscriptionId(
        context: Context,
    ): String? {
        val str: String? = null
        try {
            if (n_2.j(
                    context,
                    "android.permission.READ_PHONE_STATE",
                )
            ) {
                val activeSubscriptionInfoList: MutableList<SubscriptionInfo?>? =
                    ((context.getSystemService(
                        "telephony_subscription_service",
                    ) as SubscriptionManager).activeSubscriptionInfoList)
                // Only the first active subscription is used; a null or empty list gives null.
                val subscriptionId: Int? =
                    if (activeSubscriptionInfoList == null || activeSubscriptionInfoList.isEmpty()) null else activeSubscriptionInfoList[0]!!.subscriptionId
                // The result is also null when the permission check fails or any Throwable is
                // raised, because str is always null.
                return if (subscriptionId != null) subscriptionId.toString() else str
            }
        } catch (unused: Throwable) {
        }
        return str
    }

    @JvmStatic
    fun hasRequiredPermission(): Boolean {
        return PermissionChecker.hasPermission(
            this.getAppContext(),
            3,
        )
    }

    @JvmStatic
    fun getSubscriberId(
        context: Context,
    ): String? {
        val str: String? = null
        try {
            if (n_2.j(
                    context,
                    "android.permission.READ_PHONE_STATE",
                )
            ) {
                val subscriberId: String? = (context.getSystemService(
                    "phone",
                ) as TelephonyManager).subscriberId
                // An empty subscriber id is returned as null, the same as a missing one.
                return if (subscriberId == null || subscriberId.length == 0) str else subscriberId
            }
        } catch (unused: Throwable) {
        }
        return str
    }

    @JvmStatic
    fun isDeviceAdminActive(): Boolean {
        // Requires getAppContext to return non-null; the admin component checked is
        // TMMSDeviceAdminReceiver in that context's package.
        val context: Context = this.getAppContext()!!
        return (context.getSystemService(
            "device_policy",
        ) as DevicePolicyManager).isAdminActive(
            ComponentName(
                context,
                TMMSDeviceAdminReceiver::class.java,
            ),
        )
    }

    @JvmStatic
    fun setSurroundingText(
        editorInfo: EditorInfo,
        text: CharSequence?,
        selectionHead: Int,
        selectionEnd: Int,
    ) {
        // The extras Bundle is created on demand so the puts below never hit a null Bundle.
        if (editorInfo.extras == null) {
            editorInfo.extras = Bundle()
        }
        // The keys are the EditorInfoCompat surrounding-text keys. The text is wrapped in a new
        // SpannableStringBuilder so the Bundle holds its own copy, and null text stores null.
        editorInfo.extras.putCharSequence(
            "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT",
            (if (text != null) SpannableStringBuilder(
                text,
            ) else null) as CharSequence?,
        )
        editorInfo.extras.putInt(
            "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD",
            selectionHead,
        )
        editorInfo.extras.putInt(
            "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END",
            selectionEnd,
        )
    }

    // Clears the unthemed entries of a ThemedResourceCache via reflection.
    @JvmStatic
    fun flushThemedResourceCache(
        themedResourceCache: Any?,
    ) {
        // The class lookup runs once; see the flag field.
        if (!themedResourceCacheLookedUp) {
            try {
                themedResourceCacheClass = Class.forName(
                    "android.content.res.ThemedResourceCache",
                )
            } catch (unused: ClassNotFoundException) {
                Log.e(
                    "ResourcesFlusher",
                    "Could not find ThemedResourceCache class",
                    unused,
                )
            }
            themedResourceCacheLookedUp = true
        }
        if (themedResourceCacheClass == null) {
            return
        }
        if (!unthemedEntriesFieldAccessible) {
            try {
                unthemedEntriesField = themedResourceCacheClass!!.getDeclaredField(
                    "mUnthemedEntries",
                )
                unthemedEntriesField!!.setAccessible(
                    true,
                )
            } catch (unused2: NoSuchFieldException) {
                Log.e(
                    "ResourcesFlusher",
                    "Could not retrieve ThemedResourceCache#mUnthemedEntries field",
                    unused2,
                )
            }
            unthemedEntriesFieldAccessible = true
        }
        val field: Field? = unthemedEntriesField
        if (field == null) {
            return
        }
        // A failed read or a null value leaves nothing to flush, so the method returns before
        // calling ResourceCacheFlusher.a.
        var longSparseArray: LongSparseArray<*>? = null
        try {
            longSparseArray = field.get(
                themedResourceCache,
            ) as LongSparseArray<*>?
        } catch (unused3: IllegalAccessException) {
            Log.e(
                "ResourcesFlusher",
                "Could not retrieve value from ThemedResourceCache#mUnthemedEntries",
                unused3,
            )
        }
        if (longSparseArray == null) {
            return
        }
        ResourceCacheFlusher.a(longSparseArray)
    }

    // Deletes all files below a directory; the directories themselves are kept.
    @JvmStatic
    public fun deleteRecursively(
        file: File,
    ): Boolean {
        if (!file.isDirectory()) {
            // A plain file counts as success whatever delete returns.
            file.delete()
            return true
        }
        var z: Boolean = true
        // A directory whose listing fails (listFiles returns null) gives false.
        for (file2 in file.listFiles() ?: return false) {
            // The recursive call is the left operand, so every child is visited even after an
            // earlier failure, and once z is false it stays false.
            if (deleteRecursively(file2) && z) {
                z = true
            } else {
                z = false
            }
        }
        return z
    }

    // Does nothing.
    @JvmStatic
    @Synchronized
    public fun reset() {
    }

    @JvmStatic
    public fun getForegroundPackageName(
        context: Context,
    ): String? {
        var strSelf: String? = null
        val activityManager: ActivityManager? = context.getSystemService(
            "activity",
        ) as ActivityManager?
        if (Build.VERSION.SDK_INT <= 21) {
            try {
                val runningAppProcesses: List<ActivityManager.RunningAppProcessInfo?>? =
                    activityManager!!.runningAppProcesses
                if (runningAppProcesses == null) {
                    return null
                }
                for (runningAppProcessInfo: ActivityManager.RunningAppProcessInfo? in runningAppProcesses) {
                    if (runningAppProcessInfo == null || runningAppProcessInfo.importance != 100) {
                        continue
                    }
                    strSelf = runningAppProcessInfo.processName
                    break
                }
            } catch (exception: Exception) {
            }
        } else {
            try {
                val ctx: Context = this.appContext!!
                val applicationInfoApplicationInfo: ApplicationInfo =
                    ctx.getPackageManager().getApplicationInfo(
                        ctx.packageName, 0,
                    )
                // Usage stats are only queried when the app op is granted (mode 0, MODE_ALLOWED);
                // otherwise a log entry is written and null is returned.
                val appOps: AppOpsManager =
                    ctx.getSystemService("appops") as AppOpsManager
                val mode: Int = appOps.checkOpNoThrow(
                    "android:get_usage_stats",
                    applicationInfoApplicationInfo.uid,
                    applicationInfoApplicationInfo.packageName,
                )
                if (mode != 0) {
                    Utils.logSevereTagged(
                        "LdpUtils", "need USAGE_ACCESS",
                    )
                } else {
                    val recentApps = UsageStatsProvider.queryUsageStats(
                        ctx,
                    )
                    if (recentApps != null) {
                        // Keying by lastTimeUsed makes lastKey the most recently used package.
                        // When timestamps are equal, the later entry in the list replaces the
                        // earlier one.
                        val treeMap: TreeMap<Long, UsageStats> =
                            TreeMap<Long, UsageStats>()
                        for (usageStats: UsageStats in recentApps as List<UsageStats>) {
                            treeMap.put(
                                usageStats.lastTimeUsed, usageStats,
                            )
                        }
                        return if (treeMap.isEmpty()) null else (treeMap.get(
                            treeMap.lastKey(),
                        ) as UsageStats).packageName
                    }
                }
            } catch (exception2: Exception) {
                exception2.printStackTrace()
            }
        }
        return strSelf
    }

    @JvmStatic
    fun getAppContext(): Context? {
        // Copies AppContextHolder.appContext on first use and keeps asking while it is null.
        if (appContext == null) {
            appContext = AppContextHolder.appContext
        }
        return appContext
    }

    @JvmStatic
    fun isRestrictedSetting(
        firstValue: Int,
        secondValue: Int,
        firstType: Int,
        secondType: Int,
    ): Boolean {
        // && binds tighter than ||, so each side is restricted when its type is 1 or 2, or when
        // its type is 4 and its value is not 2. For example, (value 2, type 4) with (value 0, type
        // 3) gives false, while a second type of 4 with value 0 gives true.
        val isRestricted: Boolean = firstType == 1 || firstType == 2 || firstType == 4 && firstValue != 2
        return isRestricted || (secondType == 1 || secondType == 2 || secondType == 4 && secondValue != 2)
    }

    @JvmStatic
    fun isSimWatchEnabled(): Boolean {
        val appContext: Context? = AppContextHolder.appContext
        // SIM watch is reported off only when both registration flags are set; otherwise the
        // stored SIMWATCH flag decides.
        if (NetworkJobManager.getInstance(
                appContext,
            ).isNeedToRegisterC2DM && NetworkJobManager.getInstance(
                appContext,
            ).isNeedToRegisterGCM
        ) {
            return false
        }
        // A missing store or a missing key both read as false.
        return ResultUtils.mmkv != null && ResultUtils.mmkv.getBoolean(
            "SIMWATCH",
            false,
        )
    }
}
