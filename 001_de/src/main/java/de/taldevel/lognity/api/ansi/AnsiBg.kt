package de.taldevel.lognity.api.ansi

/**
 * ANSI SGR background color code.
 */
@JvmInline
public value class AnsiBg private constructor(public val value: Int) {
    public companion object {
        public val default: AnsiBg = AnsiBg(49)
    }
}
