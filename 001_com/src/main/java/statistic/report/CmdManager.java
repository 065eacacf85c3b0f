/*
 * Holds the integer command codes that event reports are tagged with. Each is a public static
 * final int, so uses are inlined as compile-time constants, and the class carries no state or
 * behaviour. Report.reportEvent and reportEventImmediately take one of these as their cmd argument
 * and pass it both to the tracker wrapper and into the built event. Report itself uses
 * CMD_APP_EXIT for the finished-session event.
 */
package statistic.report;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Each code's value equals the digits in its name, except CMD_APP_EXIT. The declarations are not
 * in numeric order, so search the whole list for a clash before adding a value.
 */
public class CmdManager {

    /**
     * Codes run from 102 to 10004 with gaps, for example no 143 or 152. Nothing here checks for
     * duplicates, so a new code must pick an unused number by hand.
     */
    public static final int CMD_141 = 141;

    public static final int CMD_142 = 142;

    public static final int CMD_144 = 144;

    public static final int CMD_145 = 145;

    public static final int CMD_146 = 146;

    public static final int CMD_147 = 147;

    public static final int CMD_148 = 148;
    /**
     * 613 is declared among the 14x codes, apart from 601, 602 and 610 further down.
     */
    public static final int CMD_613 = 613;

    public static final int CMD_149 = 149;

    public static final int CMD_150 = 150;

    public static final int CMD_151 = 151;

    public static final int CMD_153 = 153;
    /**
     * 170 and 171 are declared final static rather than static final; the modifier order changes
     * nothing.
     */
    public final static int CMD_170 = 170;

    public final static int CMD_171 = 171;
    public static final int CMD_160 = 160;
    public static final int CMD_161 = 161;
    public static final int CMD_162 = 162;
    public static final int CMD_163 = 163;
    public static final int CMD_164 = 164;
    public static final int CMD_165 = 165;
    public static final int CMD_166 = 166;
    public static final int CMD_180 = 180;
    public static final int CMD_181 = 181;
    public static final int CMD_190 = 190;

    public static final int CMD_195 = 195;
    public static final int CMD_196 = 196;

    public static final int CMD_102 = 102;

    public static final int CMD_237 = 237;
    public static final int CMD_238 = 238;
    public static final int CMD_239 = 239;
    public static final int CMD_240 = 240;
    public static final int CMD_241 = 241;
    public static final int CMD_242 = 242;
    public static final int CMD_243 = 243;
    public static final int CMD_244 = 244;
    public static final int CMD_245 = 245;
    public static final int CMD_246 = 246;
    public static final int CMD_247 = 247;
    public static final int CMD_248 = 248;

    public static final int CMD_250 = 250;
    public static final int CMD_251 = 251;
    public static final int CMD_253 = 253;
    public static final int CMD_254 = 254;
    public static final int CMD_255 = 255;

    public static final int CMD_262 = 262;

    public static final int CMD_263 = 263;
    public static final int CMD_601 = 601;
    public static final int CMD_602 = 602;
    public static final int CMD_610 = 610;
    /**
     * These four are the only five-digit codes and sit well outside the 102 to 613 range of the
     * rest.
     */
    public static final int CMD_10001 = 10001;
    public static final int CMD_10002 = 10002;
    public static final int CMD_10003 = 10003;
    public static final int CMD_10004 = 10004;


    /**
     * This block covers 197 to 236, with 223 listed before 221; 237 to 263 are declared earlier in
     * the file.
     */
    public final static int CMD_197 = 197;

    public final static int CMD_198 = 198;

    public final static int CMD_199 = 199;
    public final static int CMD_200 = 200;
    public final static int CMD_201 = 201;
    public final static int CMD_202 = 202;
    public final static int CMD_203 = 203;
    public final static int CMD_204 = 204;
    public final static int CMD_210 = 210;
    public final static int CMD_220 = 220;
    public final static int CMD_223 = 223;
    public final static int CMD_221 = 221;
    public final static int CMD_222 = 222;
    public final static int CMD_224 = 224;
    public final static int CMD_225 = 225;
    public final static int CMD_226 = 226;
    public final static int CMD_227 = 227;
    public final static int CMD_228 = 228;
    public final static int CMD_229 = 229;
    public final static int CMD_230 = 230;
    public final static int CMD_231 = 231;
    public final static int CMD_232 = 232;
    public final static int CMD_233 = 233;
    public final static int CMD_234 = 234;
    public final static int CMD_235 = 235;
    public final static int CMD_236 = 236;


    /**
     * 103 to 122 fall below the block that starts at 141; 115 and 117 have no constant.
     */
    public final static int CMD_103 = 103;
    public final static int CMD_104 = 104;
    public final static int CMD_105 = 105;
    public final static int CMD_106 = 106;
    public final static int CMD_107 = 107;
    public final static int CMD_108 = 108;
    public final static int CMD_109 = 109;
    public static final int CMD_110 = 110;
    public static final int CMD_111 = 111;
    public static final int CMD_112 = 112;
    public static final int CMD_113 = 113;
    public static final int CMD_114 = 114;

    public static final int CMD_116 = 116;

    public static final int CMD_119 = 119;

    public static final int CMD_118 = 118;
    public static final int CMD_120 = 120;
    public static final int CMD_121 = 121;
    public static final int CMD_122 = 122;

    public static final int CMD_133 = 133;
    public static final int CMD_134 = 134;
    public static final int CMD_135 = 135;
    /**
     * 退出APP
     */
    public static final int CMD_APP_EXIT = 136;

    /**
     * 137 follows CMD_APP_EXIT, so 136 is reachable only through that descriptive name, not as a
     * CMD_ number.
     */
    public static final int CMD_137 = 137;
    public static final int CMD_138 = 138;

    public static final int CMD_140 = 140;

    /**
     * SOURCE retention means the annotation is dropped at compile time and nothing can read it at
     * runtime. It has no elements and no meta-annotation listing the allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Cmd {

    }

}
