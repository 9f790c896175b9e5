package sss

/** Posted on the app event bus when the SSS promotion popup was put off ("maybe later"). */
class SssPopupEvent
