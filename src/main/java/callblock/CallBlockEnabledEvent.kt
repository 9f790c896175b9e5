package callblock

/** Posted (greenrobot EventBus) when a licence answer turns call block on. */
class CallBlockEnabledEvent
