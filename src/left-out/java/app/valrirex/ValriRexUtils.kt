/*
 * Resolves widget positions directly, without the linear solver, by walking outward from widgets
 * whose anchors already have final values; it also carries app helpers for a pattern folder,
 * version text, promotion and install checks, a SIM flag and a store link. applyHorizontalChain
 * and applyVerticalChain visit the dependents of a widget's anchors and place each one in one of
 * three ways: a one-sided offset, a centring method or a match method, each of which recurses back
 * into the chain method one level deeper. Per-axis solving-pass flags stop a widget from being
 * walked twice, and isMatchConstraint decides both measuring and which branch a dependent takes.
 * The companion's baseDir must be set before getPatternFolder, readPatternVersion or
 * deployPattern, which all build paths from it. Subclasses supply object creation through
 * newInstance and receive results through onLoaded or onFailed.
 */
package app.valrirex

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils

import androidx.emoji2.text.FeedbackUserInfo

import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.tracker.FireBaseTracker

import app.AppContextHolder
import app.Utils
import config.AppUtils
import app.config.ContextHelper
import app.events.WelleNiaRequest
import app.remoteconfig.RemoteConfigManager
import sss.ResultUtils
import app.url.UrlUtils
import util.ZipUtils

import widgets.AnchorType
import widgets.BarrierWidget
import widgets.ConstraintWidget
import widgets.ConstraintWidgetGroup

import solver.LinearSystem
import solver.SolverCache

import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

import kotlin.math.max
import kotlin.math.min

abstract class ValriRexUtils {

    constructor()

    constructor(variant: Int)

    companion object {
        // Root for every pattern path built here. It stays null until a caller assigns it, and
        // getPatternFolder and readPatternVersion read it afresh on each call, so changing it
        // changes later paths.
        @JvmField
        var baseDir: String? = null
        // Written only by deployPattern with the folder returned by getPatternFolder; until
        // deployPattern runs it is null.
        @JvmField
        var patternPath: String? = null
        @JvmField
        var appContext: Context? = null
        @JvmField
        var scanEngine: WelleNiaRequest? = null

        // Example: a class named Foo gives "MPA.Foo"; an anonymous class has an empty simple name
        // and gives "MPA.".
        @JvmStatic
        fun logTag(cls: Class<*>): String = "MPA." + cls.simpleName

        @JvmField
        val sOPTIMIZED_MATRIX = SolverCache()

        // Each axis is tested separately. With a positive ratio one qualifying axis is enough;
        // otherwise both must qualify.
        @JvmStatic
        fun isMatchConstraint(widget: ConstraintWidget): Boolean {
            // Index 0 is the horizontal axis and index 1 the vertical one, the same indexing the
            // chain methods use when they read a dependent's behaviour.
            val horizontalBehavior = widget.dimensionBehaviour[0]
            val verticalBehavior = widget.dimensionBehaviour[1]

            val parent: ConstraintWidgetGroup? = widget.parent as ConstraintWidgetGroup?
            parent?.dimensionBehaviour?.get(0)
            parent?.dimensionBehaviour?.get(1)

            // An axis qualifies on behaviour 1 or 2, when already resolved, in behaviour 3 with
            // default 0, no ratio and a dangling dimension, or in behaviour 3 with default 1 and
            // targets resolved for the current size.
            val horizontalMatchBehavior =
                if (horizontalBehavior == 1) {
                    true
                } else if (widget.isResolvedHorizontally()) {
                    true
                } else if (horizontalBehavior == 2) {
                    true
                } else if (horizontalBehavior == 3
                    && widget.matchConstraintDefaultWidth == 0 && widget.dimensionRatio == 0f
                    && widget.hasDanglingDimension(0)
                ) {
                    true
                } else if (horizontalBehavior == 3
                    && widget.matchConstraintDefaultWidth == 1
                    && widget.hasResolvedTargets(0, widget.width())
                ) {
                    true
                } else {
                    false
                }

            // The vertical test mirrors the horizontal one using the height defaults,
            // hasDanglingDimension(1) and the height for the resolved-targets check.
            // dimensionRatio is shared by both axes, so a non-zero ratio blocks the default-0
            // branch on both.
            val verticalMatchBehavior =
                if (verticalBehavior == 1) {
                    true
                } else if (widget.isResolvedVertically()) {
                    true
                } else if (verticalBehavior == 2) {
                    true
                } else if (verticalBehavior == 3
                    && widget.matchConstraintDefaultHeight == 0 && widget.dimensionRatio == 0f
                    && widget.hasDanglingDimension(1)
                ) {
                    true
                } else if (verticalBehavior == 3
                    && widget.matchConstraintDefaultHeight == 1
                    && widget.hasResolvedTargets(1, widget.height())
                ) {
                    true
                } else {
                    false
                }

            // Example: ratio 1.5 with only the width qualifying returns true; with ratio 0 the
            // same widget returns false.
            if (widget.dimensionRatio > 0f && (horizontalMatchBehavior || verticalMatchBehavior)) {
                return true
            }

            if (horizontalMatchBehavior && verticalMatchBehavior) {
                return true
            }

            return false
        }

        // Unzips the entries under the scam_pattern asset prefix of the app's own APK, from
        // sourceDir, into the pattern folder.
        @JvmStatic
        fun deployPattern() {
            Utils.logDiagnosticTagged("UpdateValriRexAgent", "Deploy pattern ...")
            // The path comes from getPatternFolder, so baseDir must already be set for the folder
            // and extraction target to be meaningful.
            val myPatternPath = getPatternFolder()
            // Stored before extraction, so the path is set even if the unzip throws.
            patternPath = myPatternPath
            val patternFolder = File(myPatternPath)
            Utils.logDiagnosticTagged("UpdateValriRexAgent", "PatternFolder: $myPatternPath")
            // The folder and any missing parents are created only when absent; an existing folder
            // is reused as it is.
            if (!patternFolder.exists()) {
                patternFolder.mkdirs()
            }
            // ApplicationInfo.sourceDir is the path of the installed APK file, so the archive
            // being read is the running app's own package.
            ZipUtils.unzip(
                AppContextHolder.application.applicationInfo.sourceDir,
                "assets/Library/scam_pattern/", myPatternPath
            )
        }

        // Reads version.txt inside the same folder getPatternFolder returns, both derived from
        // baseDir.
        @JvmStatic
        fun readPatternVersion(): String {
            val versionFile = com.bumptech.glide.c_2.n(baseDir, "Library", "scam_pattern", "version.txt")
            // Whatever text is read goes through cleanVersion. An empty read therefore yields the
            // default version string, and line breaks or padding around the version are removed.
            return cleanVersion(AppUtils.readText(versionFile, false))
        }

        // Entry point for horizontal placement of one widget. It visits its left-anchor
        // dependents, then its right-anchor dependents, and recurses into every dependent it
        // positions, so positions spread along attachment chains. level grows by one per step and
        // optimize is passed through unchanged to every recursive call.
        @JvmStatic
        fun applyHorizontalChain(
            level: Int,
            widget: ConstraintWidget,
            system: LinearSystem,
            optimize: Boolean
        ) {
            // Each widget is processed once per pass. The flag is set only at the end, after the
            // dependents on both sides have been handled.
            if (widget.horizontalSolvingPassDone) return

            // Groups are not measured here. A plain widget that requests measurement is measured
            // first only if it counts as match-constrained.
            if (widget !is ConstraintWidgetGroup && widget.isMeasureRequested()) {
                if (isMatchConstraint(widget)) {
                    ConstraintWidgetGroup.measure(widget, system, SolverCache())
                }
            }

            val begin = widget.anchor(AnchorType.LEFT)
            val end = widget.anchor(AnchorType.RIGHT)
            // These are read once, before either loop. Dependents are offset from these values.
            val beginTarget = begin.finalValue()
            val endTarget = end.finalValue()

            // dependents is null when nothing attaches to this anchor; the null check then skips
            // the left side entirely.
            val leftConnections = begin.dependents
            // Dependents are placed only from an anchor whose position is final; otherwise this
            // whole side is skipped.
            if (leftConnections != null && begin.hasFinalValue) {
                // Each element is a dependent's own anchor that targets this widget's left anchor,
                // and owner is the widget carrying that anchor.
                for (leftConnection in leftConnections) {
                    val connectionWidget = leftConnection.owner
                    val targetLevel = level + 1
                    // Match status is taken before any measuring and is reused for the branch
                    // choice below, so a measurement here does not change which branch the
                    // dependent takes.
                    val connectionMatchConstraint = isMatchConstraint(connectionWidget)
                    // A dependent that requests measurement but is not match-constrained stays
                    // unmeasured, and the placement branch below then skips it because it still
                    // requests measurement.
                    if (connectionWidget.isMeasureRequested() && connectionMatchConstraint) {
                        ConstraintWidgetGroup.measure(connectionWidget, system, SolverCache())
                    }
                    // The dependent's own anchors are compared by identity (===) with the visited
                    // anchor to tell which of its sides is attached to this widget.
                    val connectionBegin = connectionWidget.left
                    val connectionEnd = connectionWidget.right

                    // True when this anchor is the dependent's left and its right target already
                    // has a final value, so both sides are fixed.
                    val beginToBeginConnection =
                        leftConnection === connectionBegin && connectionEnd.target?.hasFinalValue ?: false
                    // True when this anchor is the dependent's right and its left target is
                    // already final. A missing target yields false through the elvis operator.
                    val beginToEndConnection =
                        leftConnection === connectionEnd && connectionBegin.target?.hasFinalValue ?: false

                    // Behaviour 3 selects the stretching branch unless the dependent already
                    // counts as match-constrained.
                    val behavior = connectionWidget.dimensionBehaviour[0]
                    // Dependents outside behaviour 3, or already match-constrained, keep their
                    // width and are only positioned. Behaviour 3 dependents are stretched in the
                    // branch below.
                    if (behavior != 3 || connectionMatchConstraint) {
                        // Dependents still requesting measurement are left unplaced.
                        if (!connectionWidget.isMeasureRequested()) {
                            // The dependent is attached on this side only, so it is placed at the
                            // margin with its current width. Example: target 100, margin 8, width
                            // 50 gives 108..158.
                            if (leftConnection === connectionBegin && connectionEnd.target == null) {
                                val left = beginTarget + connectionBegin.margin()
                                connectionWidget.setFinalHorizontal(left, left + connectionWidget.width())
                            } else if (leftConnection === connectionEnd && connectionBegin.target == null) {
                                // The dependent's right side is attached, so it is placed to the
                                // left of the target. Example: target 100, margin 8, width 50
                                // gives right edge 92 and span 42..92.
                                val left = beginTarget - connectionEnd.margin()
                                connectionWidget.setFinalHorizontal(left - connectionWidget.width(), left)
                            } else {
                                // Both sides are attached. The dependent is centred only when the
                                // other side is final and it is not in a chain. continue skips the
                                // recursion because centring already recurses. When the other side
                                // is not final, nothing is set.
                                if (beginToEndConnection || beginToBeginConnection) {
                                    if (!connectionWidget.isInHorizontalChain()) {
                                        applyHorizontalCenter(
                                            targetLevel,
                                            connectionWidget,
                                            system,
                                            optimize
                                        )
                                    }
                                }
                                continue
                            }
                            // Reached only after a one-sided placement; the dependent's own
                            // dependents are then visited one level deeper.
                            applyHorizontalChain(targetLevel, connectionWidget, system, optimize)
                        }
                    } else if (behavior == 3) {
                        // A dependent is stretched only when min and max are non-negative,
                        // visibility is 8 or default width is 0 with no ratio, it is outside
                        // chains and virtual layouts, and the other side is final.
                        if (connectionWidget.matchConstraintMaxWidth >= 0
                            && connectionWidget.matchConstraintMinWidth >= 0
                            && (connectionWidget.visibility == 8
                                    || connectionWidget.matchConstraintDefaultWidth == 0
                                    && connectionWidget.dimensionRatio == 0f)
                            && (!connectionWidget.isInHorizontalChain()
                                    && !connectionWidget.inVirtualLayout
                                    && (beginToBeginConnection || beginToEndConnection)
                                    && !connectionWidget.isInHorizontalChain())
                        ) {
                            // The current widget, not the dependent, is passed first; its parent
                            // width feeds default mode 2.
                            applyHorizontalMatch(
                                targetLevel, widget, system, connectionWidget, optimize
                            )
                        }
                    }
                }
            }

            // Right-side dependents are not visited from a barrier.
            if (widget is BarrierWidget) return

            // A barrier returns just above, before its flag is set, so horizontalSolvingPassDone
            // stays false for barriers and a later call walks their left dependents again.
            val rightConnections = end.dependents
            // The right side is walked only when the right anchor's position is final,
            // independently of whether the left side was walked.
            if (rightConnections != null && end.hasFinalValue) {
                for (rightConnection in rightConnections) {
                    val connectionWidget = rightConnection.owner
                    val targetLevel = level + 1
                    val connectionMatchConstraint = isMatchConstraint(connectionWidget)
                    if (connectionWidget.isMeasureRequested() && connectionMatchConstraint) {
                        ConstraintWidgetGroup.measure(connectionWidget, system, SolverCache())
                    }
                    val connectionBegin = connectionWidget.left
                    val connectionEnd = connectionWidget.right

                    // The names are swapped relative to the left loop, but the two values are only
                    // ORed, so the outcome is the same.
                    val beginToEndConnection =
                        rightConnection === connectionBegin && connectionEnd.target?.hasFinalValue ?: false
                    val beginToBeginConnection =
                        rightConnection === connectionEnd && connectionBegin.target?.hasFinalValue ?: false

                    val behavior = connectionWidget.dimensionBehaviour[0]
                    if (behavior != 3 || connectionMatchConstraint) {
                        if (!connectionWidget.isMeasureRequested()) {
                            if (rightConnection === connectionBegin
                                && connectionEnd.target == null
                            ) {
                                // This uses the same placement as the left loop, but offsets from
                                // the right anchor's final position.
                                val left = endTarget + connectionBegin.margin()
                                // Example: right anchor final at 300, margin 8, width 50 gives
                                // span 308..358.
                                connectionWidget.setFinalHorizontal(left, left + connectionWidget.width())
                            } else if (rightConnection === connectionEnd && connectionBegin.target == null) {
                                // Example: right anchor final at 300, margin 8, width 50 gives
                                // right edge 292 and span 242..292.
                                val left = endTarget - connectionEnd.margin()
                                connectionWidget.setFinalHorizontal(left - connectionWidget.width(), left)
                            } else {
                                if (beginToEndConnection || beginToBeginConnection) {
                                    if (!connectionWidget.isInHorizontalChain()) {
                                        applyHorizontalCenter(
                                            targetLevel, connectionWidget, system, optimize
                                        )
                                    }
                                }
                                continue
                            }
                            // After the one-sided placement the dependent's own dependents are
                            // visited one level deeper, as in the left loop.
                            applyHorizontalChain(targetLevel, connectionWidget, system, optimize)
                        }
                    } else if (behavior == 3) {
                        // The stretch conditions match the left loop: non-negative min and max,
                        // gone or default-0 without ratio, outside chains and virtual layouts, and
                        // the other side final.
                        if (connectionWidget.matchConstraintMaxWidth >= 0
                            && connectionWidget.matchConstraintMinWidth >= 0
                            && (connectionWidget.visibility == 8
                                    || connectionWidget.matchConstraintDefaultWidth == 0
                                    && connectionWidget.dimensionRatio == 0f)
                            && (!connectionWidget.isInHorizontalChain()
                                    && !connectionWidget.inVirtualLayout)
                            && (beginToEndConnection || beginToBeginConnection)
                            && !connectionWidget.isInHorizontalChain()
                        ) {
                            applyHorizontalMatch(
                                targetLevel, widget, system, connectionWidget, optimize
                            )
                        }
                    }
                }
            }

            // Set last, so later calls on a completed widget do nothing.
            widget.horizontalSolvingPassDone = true
        }

        // Reads the stored pid and the remote value on every call, with nothing cached, so the
        // answer follows the latest stored and remote values.
        @JvmStatic
        fun isPwpPromotionEligible(): Boolean {
            // Promotion stays off for the MS27 product
            val pid =
                PreferenceHelper.getInstance(AppContextHolder.application).pid()

            // The pid check wins over remote config; only the exact string "1" enables the
            // promotion.
            return if ("MS27" == pid) {
                false
            } else when (RemoteConfigManager.getValue("pwp_promotion_type")) {
                "1" -> true
                else -> {
                    // empty or any other value means not enabled
                    false
                }
            }
        }

        // Callers reach this only when the widget is attached on both sides and the opposite
        // target is final, so both left and right targets have positions to read here.
        @JvmStatic
        fun applyHorizontalCenter(
            level: Int, widget: ConstraintWidget, system: LinearSystem, optimize: Boolean
        ) {
            val left = widget.left
            // The left margin moves the usable edge inward from the left target, and the right
            // margin below moves it inward from the right target.
            val pL = left.target.finalValue()
            val pLAdjusted = pL + left.margin()
            val right = widget.right
            val pR = right.target.finalValue()
            val pRAdjusted = pR - right.margin()

            // bias places the widget inside the free space: 0 puts its left edge at the adjusted
            // left, and 1 puts its right edge at the adjusted right, since x equals adjustedPl
            // plus bias times dx.
            var bias = widget.horizontalBias
            var adjustedPl = pLAdjusted
            var adjustedPr = pRAdjusted
            // When both targets resolve to the same position, the margins are dropped and the bias
            // is forced to 0.5, so the widget is centred on that point.
            if (pL == pR) {
                adjustedPl = pL
                adjustedPr = pR
                bias = 0.5f
            }

            val width = widget.width()
            var dx = adjustedPr - adjustedPl - width
            // When the margins cross the targets, dx is taken over the reversed span and the right
            // edge is placed at x - width.
            if (adjustedPl > adjustedPr) {
                // Example with crossed bounds: adjusted left 200, adjusted right 100, width 40,
                // bias 0.5 gives dx 60, x 230, and a final left 230 with right 190.
                dx = adjustedPl - adjustedPr - width
            }
            // Worked example: span 10..190, width 80, bias 0.5 gives dx 100 and x = 10 + (50 +
            // 0.5).toInt() = 60, so the widget spans 60..140. A negative dx skips the +0.5, so
            // toInt truncates toward zero.
            val x = (if (dx > 0) bias * dx + 0.5f else bias * dx).toInt() + adjustedPl
            // A negative dx truncates toward zero. Example: span 10..50, width 60, bias 0.25 gives
            // dx -20, offset -5, x 5, span 5..65.
            widget.setFinalHorizontal(x, if (adjustedPl > adjustedPr) x - width else x + width)

            // The centred widget's own dependents are visited next. If its pass flag is already
            // set, that call returns at once.
            applyHorizontalChain(level + 1, widget, system, optimize)
        }

        // Sizes and places a stretched dependent between its two final targets. currentWidget is
        // the widget being walked, used only to find the parent for default mode 2, and
        // connectionWidget receives the new position.
        @JvmStatic
        fun applyHorizontalMatch(
            level: Int,
            currentWidget: ConstraintWidget,
            system: LinearSystem,
            connectionWidget: ConstraintWidget,
            optimize: Boolean
        ) {
            val bias = connectionWidget.horizontalBias
            val left = connectionWidget.left
            // Margins are always applied here; unlike the centring method, there is no rule that
            // drops them when both targets coincide.
            val pL = left.target.finalValue() + left.margin()
            val right = connectionWidget.right
            val pR = right.target.finalValue() - right.margin()

            // There is no room between the targets, so nothing is set and the widget's dependents
            // are not visited.
            if (pR < pL) return

            // Starts from the current width, which survives unchanged for visibility 8 and for
            // default modes other than 0 and 2.
            var width = connectionWidget.width()
            // With visibility 8 the current width is kept and no min or max clamp is applied.
            if (connectionWidget.visibility != 8) {
                // Sizes by default mode. Mode 2 takes 0.5 * bias * parent width, so bias 0.5 with
                // a parent of 400 gives 100. Mode 0 fills the whole pL..pR span. Any other mode
                // keeps the current width.
                width = when (connectionWidget.matchConstraintDefaultWidth) {
                    2 -> {
                        // The parent used is the current widget itself when it is a group,
                        // otherwise that widget's parent.
                        val parent = if (currentWidget is ConstraintWidgetGroup)
                            currentWidget else currentWidget.parent
                        (0.5f * bias * parent.width()).toInt()
                    }
                    0 -> {
                        pR - pL
                    }
                    else -> {
                        width
                    }
                }
                // The minimum always applies; the maximum applies only when above 0, so 0 means
                // unbounded. Example: span 10..190 in default mode 0 with max 100 gives width 100,
                // dx 80, bias 0.5, left 10 + (40 + 0.5).toInt() = 50, placed 50..150.
                width = max(connectionWidget.matchConstraintMinWidth.toDouble(), width.toDouble()).toInt()
                if (connectionWidget.matchConstraintMaxWidth > 0) {
                    width = min(connectionWidget.matchConstraintMaxWidth.toDouble(), width.toDouble()).toInt()
                }
            }

            // Here +0.5 is always added, even when dx is negative. Example: span 10..60 with min
            // width 80 and bias 0.5 gives dx -30 and offset (-14.5).toInt() = -14, so left is -4
            // and the span is -4..76.
            val dx = pR - pL - width
            val left2 = pL + (dx * bias + 0.5f).toInt()
            connectionWidget.setFinalHorizontal(left2, left2 + width)

            // The stretched widget's dependents are visited one level deeper. No optimize-free
            // variant exists here; the flag passes through unchanged.
            applyHorizontalChain(level + 1, connectionWidget, system, optimize)
        }

        // Vertical counterpart of applyHorizontalCenter, reached under the same both-sides-final
        // condition. It uses the top and bottom anchors and verticalBias, and recurses into
        // applyVerticalChain, which takes no optimize flag.
        @JvmStatic
        fun applyVerticalCenter(
            level: Int, widget: ConstraintWidget, system: LinearSystem
        ) {
            val top = widget.top
            val pT = top.target.finalValue()
            val pTAdjusted = pT + top.margin()
            val bottom = widget.bottom
            val pB = bottom.target.finalValue()
            val pBAdjusted = pB - bottom.margin()

            var bias = widget.verticalBias
            var adjustedPt = pTAdjusted
            var adjustedPb = pBAdjusted
            // This uses the same collapse rule as the horizontal case: equal targets drop the
            // margins and force bias 0.5.
            if (pT == pB) {
                bias = 0.5f
                adjustedPt = pT
                adjustedPb = pB
            }

            val height = widget.height()
            var dy = adjustedPb - adjustedPt - height
            // Crossed bounds are handled in two places, here for dy and below for the edges.
            // Example: adjusted top 200, bottom 100, height 40, bias 0.5 gives dy 60, offset 30,
            // top 170 and bottom 130.
            if (adjustedPt > adjustedPb) {
                dy = adjustedPt - adjustedPb - height
            }
            // Example: span 0..280, height 100, bias 0.3 gives dy 180 and offset (54 +
            // 0.5).toInt() = 54, so the widget spans 54..154. With crossed targets the offset is
            // subtracted from the top and the widget extends upward.
            val offset = (if (dy > 0) bias * dy + 0.5f else bias * dy).toInt()
            var top2 = adjustedPt + offset
            var bottom2 = top2 + height
            if (adjustedPt > adjustedPb) {
                top2 = adjustedPt - offset
                bottom2 = top2 - height
            }

            // Both edges are set together; the crossed case yields a bottom above the top.
            widget.setFinalVertical(top2, bottom2)

            // The placed widget's top, bottom and baseline dependents are visited next, one level
            // deeper.
            applyVerticalChain(level + 1, widget, system)
        }

        // Vertical counterpart of applyHorizontalMatch. It sizes connectionWidget from its height
        // defaults and its vertical min and max, then places it with verticalBias between its
        // final top and bottom targets.
        @JvmStatic
        fun applyVerticalMatch(
            level: Int,
            currentWidget: ConstraintWidget,
            system: LinearSystem,
            connectionWidget: ConstraintWidget
        ) {
            val bias = connectionWidget.verticalBias
            val top = connectionWidget.top
            val pT = top.target.finalValue() + top.margin()
            val bottom = connectionWidget.bottom
            val pB = bottom.target.finalValue() - bottom.margin()

            // No room between the targets after margins: nothing is set and the widget's
            // dependents are not visited.
            if (pB < pT) return

            var height = connectionWidget.height()
            if (connectionWidget.visibility != 8) {
                height = when (connectionWidget.matchConstraintDefaultHeight) {
                    2 -> {
                        val parent = if (currentWidget is ConstraintWidgetGroup)
                            currentWidget else currentWidget.parent
                        (0.5f * bias * parent.height()).toInt()
                    }
                    0 -> {
                        // Mode 0 fills the whole span between the adjusted targets before
                        // clamping.
                        pB - pT
                    }
                    else -> {
                        height
                    }
                }
                // The minimum always applies; the maximum applies only when above 0. Mode 2 uses
                // the parent height the same way the horizontal case uses the width.
                height = max(connectionWidget.matchConstraintMinHeight.toDouble(), height.toDouble()).toInt()
                if (connectionWidget.matchConstraintMaxHeight > 0) {
                    height = min(connectionWidget.matchConstraintMaxHeight.toDouble(), height.toDouble()).toInt()
                }
            }

            // Example: span 20..220 in mode 0 with max 120 and bias 0.25 gives height 120, dy 80,
            // offset (20.5).toInt() = 20, top 40 and bottom 160.
            val dy = pB - pT - height
            val top2 = pT + (dy * bias + 0.5f).toInt()
            val bottom2 = top2 + height
            connectionWidget.setFinalVertical(top2, bottom2)

            // The sized widget's dependents are visited one level deeper.
            applyVerticalChain(level + 1, connectionWidget, system)
        }

        // If the storage is null the flag write is skipped, but saving still runs, and the update
        // runs only when triggerTracker is true.
        @JvmStatic
        fun unlockSim(triggerTracker: Boolean) {
            // Unlock SIM
            ResultUtils.mmkv?.putBoolean("LOCK_SIM", false)

            // Saving always follows the flag write, and the optional update runs last, so both see
            // the flag already cleared when the storage exists.
            val appBar = ContextHelper.resolve(AppContextHolder.application)
            ResultUtils.save(appBar)

            if (triggerTracker) {
                ResultUtils.update(false)
            }
        }

        // Vertical counterpart of applyHorizontalChain. It walks top, then bottom, then baseline
        // dependents, places each one and recurses into it. It takes no optimize flag, so the
        // centring and match helpers it calls take none either.
        @JvmStatic
        fun applyVerticalChain(
            level: Int, widget: ConstraintWidget, system: LinearSystem
        ) {
            if (widget.verticalSolvingPassDone) return

            // Groups are skipped here, and a plain widget is measured first only when it requests
            // measurement and counts as match-constrained.
            if (widget !is ConstraintWidgetGroup && widget.isMeasureRequested()) {
                if (isMatchConstraint(widget)) {
                    ConstraintWidgetGroup.measure(widget, system, SolverCache())
                }
            }

            val top = widget.anchor(AnchorType.TOP)
            val bottom = widget.anchor(AnchorType.BOTTOM)
            // Both values are read once, before any loop, and every dependent is offset from them.
            val pT = top.finalValue()
            val pB = bottom.finalValue()

            val topConnections = top.dependents
            // The top side is walked only when dependents exist and the top anchor's position is
            // final.
            if (topConnections != null && top.hasFinalValue) {
                for (topConnection in topConnections) {
                    val connectionWidget = topConnection.owner
                    val targetLevel = level + 1
                    val connectionMatchConstraint = isMatchConstraint(connectionWidget)
                    if (connectionWidget.isMeasureRequested() && connectionMatchConstraint) {
                        ConstraintWidgetGroup.measure(connectionWidget, system, SolverCache())
                    }
                    val connectionTop = connectionWidget.top
                    val connectionBottom = connectionWidget.bottom

                    val topToTopConnection =
                        topConnection === connectionTop && connectionBottom.target?.hasFinalValue ?: false
                    val topToBottomConnection =
                        topConnection === connectionBottom && connectionTop.target?.hasFinalValue ?: false

                    val behavior = connectionWidget.dimensionBehaviour[1]
                    if (behavior != 3 || connectionMatchConstraint) {
                        if (!connectionWidget.isMeasureRequested()) {
                            // Example: top final at 40, margin 12, height 30 gives span 52..82.
                            if (topConnection === connectionTop && connectionBottom.target == null) {
                                val top2 = pT + connectionTop.margin()
                                connectionWidget.setFinalVertical(top2, top2 + connectionWidget.height())
                            } else if (topConnection === connectionBottom && connectionTop.target == null) {
                                // Example: top final at 40, margin 12, height 30 gives bottom edge
                                // 28 and span -2..28.
                                val top2 = pT - connectionBottom.margin()
                                connectionWidget.setFinalVertical(top2 - connectionWidget.height(), top2)
                            } else {
                                // Both sides attached: the dependent is centred only when its
                                // other target is final and it is not in a vertical chain.
                                // continue skips the recursion below because centring recurses
                                // itself.
                                if (topToBottomConnection || topToTopConnection) {
                                    if (!connectionWidget.isInVerticalChain()) {
                                        applyVerticalCenter(targetLevel, connectionWidget, system)
                                    }
                                }
                                continue
                            }
                            // Reached only after a one-sided placement; the dependent's own
                            // dependents are then visited one level deeper.
                            applyVerticalChain(targetLevel, connectionWidget, system)
                        }
                    } else if (behavior == 3) {
                        // Stretching needs non-negative min and max height, visibility 8 or
                        // default 0 with no ratio, no vertical chain or virtual layout, and a
                        // final opposite target.
                        if (connectionWidget.matchConstraintMaxHeight >= 0
                            && connectionWidget.matchConstraintMinHeight >= 0
                            && (connectionWidget.visibility == 8
                                    || connectionWidget.matchConstraintDefaultHeight == 0
                                    && connectionWidget.dimensionRatio == 0f)
                            && (!connectionWidget.isInVerticalChain()
                                    && !connectionWidget.inVirtualLayout)
                            && (topToTopConnection || topToBottomConnection)
                            && !connectionWidget.isInVerticalChain()
                        ) {
                            // The walked widget is passed as currentWidget, so default mode 2
                            // reads its height when it is a group, otherwise its parent's height.
                            applyVerticalMatch(targetLevel, widget, system, connectionWidget)
                        }
                    }
                }
            }

            // Barriers return before their bottom and baseline dependents are visited.
            if (widget is BarrierWidget) return

            // A barrier returned just above, before its flag is set, so verticalSolvingPassDone
            // stays false for barriers and later calls walk their top dependents again.
            val bottomConnections = bottom.dependents
            if (bottomConnections != null && bottom.hasFinalValue) {
                for (bottomConnection in bottomConnections) {
                    val connectionWidget = bottomConnection.owner
                    val targetLevel = level + 1
                    val connectionMatchConstraint = isMatchConstraint(connectionWidget)
                    if (connectionWidget.isMeasureRequested() && connectionMatchConstraint) {
                        ConstraintWidgetGroup.measure(connectionWidget, system, SolverCache())
                    }
                    val connectionTop = connectionWidget.top
                    val connectionBottom = connectionWidget.bottom

                    // The names are swapped relative to the top loop; since they are only ORed,
                    // the result is unchanged.
                    val topToBottomConnection =
                        bottomConnection === connectionTop && connectionBottom.target?.hasFinalValue ?: false
                    val topToTopConnection =
                        bottomConnection === connectionBottom && connectionTop.target?.hasFinalValue ?: false

                    val behavior = connectionWidget.dimensionBehaviour[1]
                    if (behavior != 3 || connectionMatchConstraint) {
                        if (!connectionWidget.isMeasureRequested()) {
                            if (bottomConnection === connectionTop && connectionBottom.target == null) {
                                // Example: bottom final at 200, margin 8, height 30 gives span
                                // 208..238.
                                val top2 = pB + connectionTop.margin()
                                connectionWidget.setFinalVertical(top2, top2 + connectionWidget.height())
                            } else if (bottomConnection === connectionBottom && connectionTop.target == null) {
                                // Example: bottom final at 200, margin 8, height 30 gives bottom
                                // edge 192 and span 162..192.
                                val top2 = pB - connectionBottom.margin()
                                connectionWidget.setFinalVertical(top2 - connectionWidget.height(), top2)
                            } else {
                                if (topToBottomConnection || topToTopConnection) {
                                    if (!connectionWidget.isInVerticalChain()) {
                                        applyVerticalCenter(targetLevel, connectionWidget, system)
                                    }
                                }
                                continue
                            }
                            // After a one-sided placement the dependent's own dependents are
                            // visited one level deeper.
                            applyVerticalChain(targetLevel, connectionWidget, system)
                        }
                    } else if (behavior == 3) {
                        if (connectionWidget.matchConstraintMaxHeight >= 0
                            && connectionWidget.matchConstraintMinHeight >= 0
                            && (connectionWidget.visibility == 8
                                    || connectionWidget.matchConstraintDefaultHeight == 0
                                    && connectionWidget.dimensionRatio == 0f)
                            && (!connectionWidget.isInVerticalChain()
                                    && !connectionWidget.inVirtualLayout)
                            && (topToBottomConnection || topToTopConnection)
                            && !connectionWidget.isInVerticalChain()
                        ) {
                            // Same stretch as the top loop, with the walked widget supplying the
                            // parent for mode 2.
                            applyVerticalMatch(targetLevel, widget, system, connectionWidget)
                        }
                    }
                }
            }

            // Baseline dependents are placed only when they are attached by their own baseline
            // anchor.
            val baseline = widget.anchor(AnchorType.BASELINE)
            // Baseline dependents are walked only when some exist and this widget's baseline
            // position is final.
            if (baseline.dependents != null && baseline.hasFinalValue) {
                val pBaseline = baseline.finalValue()
                for (baselineConnection in baseline.dependents) {
                    val connectionWidget = baselineConnection.owner
                    val targetLevel = level + 1
                    val connectionMatchConstraint = isMatchConstraint(connectionWidget)
                    if (connectionWidget.isMeasureRequested() && connectionMatchConstraint) {
                        ConstraintWidgetGroup.measure(connectionWidget, system, SolverCache())
                    }

                    val behavior = connectionWidget.dimensionBehaviour[1]
                    // Unlike the top and bottom loops, there is no stretching branch: a
                    // behaviour-3 dependent that is not match-constrained is skipped entirely, as
                    // is any dependent still requesting measurement.
                    if ((behavior != 3
                                || connectionMatchConstraint)
                        && !connectionWidget.isMeasureRequested()
                    ) {
                        // A dependent whose top or bottom targets this baseline is not placed
                        // here, because only its own baseline anchor passes the identity test.
                        if (baselineConnection === connectionWidget.baseline) {
                            val baseline2 = pBaseline + baselineConnection.margin()
                            // Example: baseline 120, margin 0, baseline distance 30, height 48
                            // gives top 90 and bottom 138. Without a baseline nothing is set, but
                            // the widget's dependents are still visited.
                            if (connectionWidget.hasBaseline) {
                                val top2 = baseline2 - connectionWidget.baselineDistance
                                val bottom2 = top2 + connectionWidget.heightValue
                                // positionY, the top and bottom anchors and the dependent's
                                // baseline anchor are all set together, so every vertical value
                                // agrees with the computed baseline.
                                connectionWidget.positionY = top2
                                connectionWidget.top.setFinalValue(top2)
                                connectionWidget.bottom.setFinalValue(bottom2)
                                baselineConnection.setFinalValue(baseline2)
                                connectionWidget.resolvedVertical = true
                            }
                            // Runs whether or not the dependent has a baseline, so its other
                            // dependents are still walked even when it was not placed.
                            applyVerticalChain(targetLevel, connectionWidget, system)
                        }
                    }
                }
            }

            // Set last, so later calls on a completed widget do nothing.
            widget.verticalSolvingPassDone = true
        }

        // Both deployPattern and readPatternVersion depend on this result. It reads baseDir on
        // every call, so nothing is cached between calls.
        @JvmStatic
        fun getPatternFolder(): String? =
            com.bumptech.glide.c_2.n(baseDir, "Library", "scam_pattern")

        // CR, LF and tab become spaces, then every character at or below ' ' is trimmed from both
        // ends. Example: " 2.3.1\r\n" gives "2.3.1". Only null or empty input gets "1.0.1000";
        // whitespace-only input returns an empty string.
        @JvmStatic
        fun cleanVersion(version: String?): String {
            val tmp: String
            if (!TextUtils.isEmpty(version)) {
                // Interior control characters become spaces rather than being removed, so
                // "2.3\n.1" gives "2.3 .1". The non-null assertion cannot throw, because isEmpty
                // returning false rules out null.
                val replaced = version!!.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ')
                tmp = replaced.trim { it <= ' ' }
            } else {
                tmp = "1.0.1000"
            }
            return tmp
        }

        // The flag also matches packages uninstalled with their data kept, so true does not mean
        // the app can run. Only NameNotFoundException is caught.
        @JvmStatic
        fun isAppInstalled(context: Context): Boolean {
            return try {
                // The returned ApplicationInfo is ignored; only whether the lookup throws decides
                // the result.
                context.packageManager.getApplicationInfo(
                    "com.pelsavio.wifiprotection", PackageManager.GET_UNINSTALLED_PACKAGES
                )
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        // The interface check comes first because interfaces also carry the abstract modifier and
        // would otherwise get the abstract-class message.
        @JvmStatic
        fun checkInstantiable(paramClass: Class<*>) {
            val modifiers = paramClass.modifiers
            // Only modifier bits are inspected, so constructors and their accessibility are never
            // checked. A concrete class returns normally, while an interface such as Runnable
            // throws the interface message.
            if (Modifier.isInterface(modifiers)) {
                throw UnsupportedOperationException(
                    "Interface can't be instantiated! Interface name: " + paramClass.name
                )
            } else if (Modifier.isAbstract(modifiers)) {
                throw UnsupportedOperationException(
                    "Abstract class can't be instantiated! Class name: " + paramClass.name
                )
            }
        }

        /**
         * Opens the store page of the Wi-Fi protection app, in Play Store when it can be used,
         * else in a browser.
         *
         * @param context context used to start the activity
         * @param action value passed to the promotion click tracker
         */
        @JvmStatic
        fun openAppRating(context: Context, action: String?) {
            var str: String
            // One intent is reused by both branches. Only the Play Store branch sets a package,
            // and only the web branch adds a category.
            val intent =
                Intent(Intent.ACTION_VIEW)
            // Try Google play
            if (UrlUtils.canOpenMarket(context) && UrlUtils.isGsfInstalled(context)) {
                str = "market://details?id=" + "com.pelsavio.wifiprotection"
                // The referrer value is percent-encoded so its inner = and & stay inside the
                // referrer parameter.
                str += "&referrer=utm_source%3DVBM%26utm_medium%3DApp%26utm_campaign%3DVBMWIFI"
                intent.data = Uri.parse(str)
                // setPackage restricts resolution to the Play Store app. This startActivity is
                // outside the try below, so an ActivityNotFoundException from it leaves the method
                // before the tracker call.
                intent.setPackage("com.android.vending")
                context.startActivity(intent)
            } else {
                // Could not open Google play, redirect to Google play website.
                try {
                    // The web page uses the same package id as the market link but carries no
                    // referrer parameter.
                    str = ("https://play.google.com/store/apps/details?id="
                            + "com.pelsavio.wifiprotection")
                    intent.data = Uri.parse(str)
                    // BROWSABLE limits resolution to activities that accept web links. The tracker
                    // event below is still sent when no browser is found.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No browser could be found
                    Utils.logNoticeTagged("MenuCommonOperation", " no browser could be opened for rating")
                }
            }
            // Send tracker event
            FireBaseTracker.getInstance(context).trackClickPWPPromotion(action)
        }
    }

    /**
     * The three label hooks return null unless a subclass overrides them, so callers must accept
     * null from each.
     */
    open fun primaryLabel(): String? = null

    open fun secondaryLabel(): String? = null

    open fun extraLabel(): String? = null

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    abstract fun newInstance(cls: Class<*>): Any?

    abstract fun onFailed(throwable: Throwable)

    /**
     * This method and onFailed form the result pair. Nothing in this class chooses between them,
     * so whoever drives a subclass decides which one is called.
     */
    abstract fun onLoaded(result: FeedbackUserInfo)
}
