package de.taldevel.lognity.api.ansi

/**
 * ANSI SGR foreground color code; the hi variants are the bright colors.
 */
@JvmInline
public value class AnsiFg private constructor(public val value: Int) {
    public companion object {
        public val default: AnsiFg = AnsiFg(39)
        public val red: AnsiFg = AnsiFg(31)
        public val green: AnsiFg = AnsiFg(32)
        public val yellow: AnsiFg = AnsiFg(33)
        public val purple: AnsiFg = AnsiFg(35)
        public val hiRed: AnsiFg = AnsiFg(91)
        public val hiGreen: AnsiFg = AnsiFg(92)
        public val hiYellow: AnsiFg = AnsiFg(93)
        public val hiPurple: AnsiFg = AnsiFg(95)
    }
}
