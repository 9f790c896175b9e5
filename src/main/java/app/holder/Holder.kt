package app.holder

/** A value holder made by a callbacks object (none of them makes one here). */
interface Holder
