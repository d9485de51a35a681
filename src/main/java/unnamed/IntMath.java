/*
 * Integer square root without floating point. sqrt picks a branch by the input's magnitude and
 * shifts the input so the sqrtTable index falls within 64 to 255, or uses the input itself below
 * 256. It scales the entry back by shifts, applies zero, one or two Newton steps depending on
 * size, and passes the estimate to refine. refine may move the estimate by one so that its square
 * lies nearest the input. The result is therefore rounded to the nearest square rather than
 * floored. abs is a separate helper.
 */
package unnamed;

public final class IntMath
{
    /**
     * Filled once in the static block and read only by sqrt. Index 0 is never assigned and keeps
     * the array default of 0.
     */
    private static int[] sqrtTable;

    static
    {
        sqrtTable = new int[256];
        sqrtTable[1] = 16;
        sqrtTable[2] = 22;
        sqrtTable[3] = 27;
        sqrtTable[4] = 32;
        sqrtTable[5] = 35;
        sqrtTable[6] = 39;
        sqrtTable[7] = 42;
        sqrtTable[8] = 45;
        sqrtTable[9] = 48;
        sqrtTable[10] = 50;
        sqrtTable[11] = 53;
        sqrtTable[12] = 55;
        sqrtTable[13] = 57;
        sqrtTable[14] = 59;
        sqrtTable[15] = 61;
        sqrtTable[16] = 64;
        sqrtTable[17] = 65;
        sqrtTable[18] = 67;
        sqrtTable[19] = 69;
        sqrtTable[20] = 71;
        sqrtTable[21] = 73;
        sqrtTable[22] = 75;
        sqrtTable[23] = 76;
        sqrtTable[24] = 78;
        sqrtTable[25] = 80;
        sqrtTable[26] = 81;
        sqrtTable[27] = 83;
        sqrtTable[28] = 84;
        sqrtTable[29] = 86;
        sqrtTable[30] = 87;
        sqrtTable[31] = 89;
        sqrtTable[32] = 90;
        sqrtTable[33] = 91;
        sqrtTable[34] = 93;
        sqrtTable[35] = 94;
        sqrtTable[36] = 96;
        sqrtTable[37] = 97;
        sqrtTable[38] = 98;
        sqrtTable[39] = 99;
        sqrtTable[40] = 101;
        sqrtTable[41] = 102;
        sqrtTable[42] = 103;
        sqrtTable[43] = 104;
        sqrtTable[44] = 106;
        sqrtTable[45] = 107;
        sqrtTable[46] = 108;
        sqrtTable[47] = 109;
        sqrtTable[48] = 110;
        sqrtTable[49] = 112;
        sqrtTable[50] = 113;
        sqrtTable[51] = 114;
        sqrtTable[52] = 115;
        sqrtTable[53] = 116;
        sqrtTable[54] = 117;
        sqrtTable[55] = 118;
        sqrtTable[56] = 119;
        sqrtTable[57] = 120;
        sqrtTable[58] = 121;
        sqrtTable[59] = 122;
        sqrtTable[60] = 123;
        sqrtTable[61] = 124;
        sqrtTable[62] = 125;
        sqrtTable[63] = 126;
        sqrtTable[64] = 128;
        sqrtTable[65] = 128;
        sqrtTable[66] = 129;
        sqrtTable[67] = 130;
        sqrtTable[68] = 131;
        sqrtTable[69] = 132;
        sqrtTable[70] = 133;
        sqrtTable[71] = 134;
        sqrtTable[72] = 135;
        sqrtTable[73] = 136;
        sqrtTable[74] = 137;
        sqrtTable[75] = 138;
        sqrtTable[76] = 139;
        sqrtTable[77] = 140;
        sqrtTable[78] = 141;
        sqrtTable[79] = 142;
        sqrtTable[80] = 143;
        sqrtTable[81] = 144;
        sqrtTable[82] = 144;
        sqrtTable[83] = 145;
        sqrtTable[84] = 146;
        sqrtTable[85] = 147;
        sqrtTable[86] = 148;
        sqrtTable[87] = 149;
        sqrtTable[88] = 150;
        sqrtTable[89] = 150;
        sqrtTable[90] = 151;
        sqrtTable[91] = 152;
        sqrtTable[92] = 153;
        sqrtTable[93] = 154;
        sqrtTable[94] = 155;
        sqrtTable[95] = 155;
        sqrtTable[96] = 156;
        sqrtTable[97] = 157;
        sqrtTable[98] = 158;
        sqrtTable[99] = 159;
        sqrtTable[100] = 160;
        sqrtTable[101] = 160;
        sqrtTable[102] = 161;
        sqrtTable[103] = 162;
        sqrtTable[104] = 163;
        sqrtTable[105] = 163;
        sqrtTable[106] = 164;
        sqrtTable[107] = 165;
        sqrtTable[108] = 166;
        sqrtTable[109] = 167;
        sqrtTable[110] = 167;
        sqrtTable[111] = 168;
        sqrtTable[112] = 169;
        sqrtTable[113] = 170;
        sqrtTable[114] = 170;
        sqrtTable[115] = 171;
        sqrtTable[116] = 172;
        sqrtTable[117] = 173;
        sqrtTable[118] = 173;
        sqrtTable[119] = 174;
        sqrtTable[120] = 175;
        sqrtTable[121] = 176;
        sqrtTable[122] = 176;
        sqrtTable[123] = 177;
        sqrtTable[124] = 178;
        sqrtTable[125] = 178;
        sqrtTable[126] = 179;
        sqrtTable[127] = 180;
        sqrtTable[128] = 181;
        sqrtTable[129] = 181;
        sqrtTable[130] = 182;
        sqrtTable[131] = 183;
        sqrtTable[132] = 183;
        sqrtTable[133] = 184;
        sqrtTable[134] = 185;
        sqrtTable[135] = 185;
        sqrtTable[136] = 186;
        sqrtTable[137] = 187;
        sqrtTable[138] = 187;
        sqrtTable[139] = 188;
        sqrtTable[140] = 189;
        sqrtTable[141] = 189;
        sqrtTable[142] = 190;
        sqrtTable[143] = 191;
        sqrtTable[144] = 192;
        sqrtTable[145] = 192;
        sqrtTable[146] = 193;
        sqrtTable[147] = 193;
        sqrtTable[148] = 194;
        sqrtTable[149] = 195;
        sqrtTable[150] = 195;
        sqrtTable[151] = 196;
        sqrtTable[152] = 197;
        sqrtTable[153] = 197;
        sqrtTable[154] = 198;
        sqrtTable[155] = 199;
        sqrtTable[156] = 199;
        sqrtTable[157] = 200;
        sqrtTable[158] = 201;
        sqrtTable[159] = 201;
        sqrtTable[160] = 202;
        sqrtTable[161] = 203;
        sqrtTable[162] = 203;
        sqrtTable[163] = 204;
        sqrtTable[164] = 204;
        sqrtTable[165] = 205;
        sqrtTable[166] = 206;
        sqrtTable[167] = 206;
        sqrtTable[168] = 207;
        sqrtTable[169] = 208;
        sqrtTable[170] = 208;
        sqrtTable[171] = 209;
        sqrtTable[172] = 209;
        sqrtTable[173] = 210;
        sqrtTable[174] = 211;
        sqrtTable[175] = 211;
        sqrtTable[176] = 212;
        sqrtTable[177] = 212;
        sqrtTable[178] = 213;
        sqrtTable[179] = 214;
        sqrtTable[180] = 214;
        sqrtTable[181] = 215;
        sqrtTable[182] = 215;
        sqrtTable[183] = 216;
        sqrtTable[184] = 217;
        sqrtTable[185] = 217;
        sqrtTable[186] = 218;
        sqrtTable[187] = 218;
        sqrtTable[188] = 219;
        sqrtTable[189] = 219;
        sqrtTable[190] = 220;
        sqrtTable[191] = 221;
        sqrtTable[192] = 221;
        sqrtTable[193] = 222;
        sqrtTable[194] = 222;
        sqrtTable[195] = 223;
        sqrtTable[196] = 224;
        sqrtTable[197] = 224;
        sqrtTable[198] = 225;
        sqrtTable[199] = 225;
        sqrtTable[200] = 226;
        sqrtTable[201] = 226;
        sqrtTable[202] = 227;
        sqrtTable[203] = 227;
        sqrtTable[204] = 228;
        sqrtTable[205] = 229;
        sqrtTable[206] = 229;
        sqrtTable[207] = 230;
        sqrtTable[208] = 230;
        sqrtTable[209] = 231;
        sqrtTable[210] = 231;
        sqrtTable[211] = 232;
        sqrtTable[212] = 232;
        sqrtTable[213] = 233;
        sqrtTable[214] = 234;
        sqrtTable[215] = 234;
        sqrtTable[216] = 235;
        sqrtTable[217] = 235;
        sqrtTable[218] = 236;
        sqrtTable[219] = 236;
        sqrtTable[220] = 237;
        sqrtTable[221] = 237;
        sqrtTable[222] = 238;
        sqrtTable[223] = 238;
        sqrtTable[224] = 239;
        sqrtTable[225] = 240;
        sqrtTable[226] = 240;
        sqrtTable[227] = 241;
        sqrtTable[228] = 241;
        sqrtTable[229] = 242;
        sqrtTable[230] = 242;
        sqrtTable[231] = 243;
        sqrtTable[232] = 243;
        sqrtTable[233] = 244;
        sqrtTable[234] = 244;
        sqrtTable[235] = 245;
        sqrtTable[236] = 245;
        sqrtTable[237] = 246;
        sqrtTable[238] = 246;
        sqrtTable[239] = 247;
        sqrtTable[240] = 247;
        sqrtTable[241] = 248;
        sqrtTable[242] = 248;
        sqrtTable[243] = 249;
        sqrtTable[244] = 249;
        sqrtTable[245] = 250;
        sqrtTable[246] = 250;
        sqrtTable[247] = 251;
        sqrtTable[248] = 251;
        sqrtTable[249] = 252;
        sqrtTable[250] = 252;
        sqrtTable[251] = 253;
        sqrtTable[252] = 253;
        sqrtTable[253] = 254;
        sqrtTable[254] = 254;
        sqrtTable[255] = 255;
    }

    public static int abs(int i)
    {
        // Zero takes the else branch and returns -0, which is 0. Integer.MIN_VALUE negates to
        // itself in two's complement, so it comes back negative.
        if(i > 0)
        {
            return i;
        }
        else
        {
            return -i;
        }
    }

    // first estimate from the table, Newton steps for large inputs, then a final +-1 correction
    public static int sqrt(int number)
    {
        int n;
        // In each branch the input is shifted right by an even count 2k, landing the index in 64
        // to 255. The entry is then shifted by k minus 4: left when that is positive, right when
        // it is negative. For example, >> 24 pairs with << 8, and >> 2 pairs with >> 3.
        if(number >= 0x10000)
        {
            if(number >= 0x1000000) // 16777216
            {
                if(number >= 0x10000000) // 268435456
                {
                    if(number >= 0x40000000) // 1073741824
                    {
                        // Inputs here reach at most 0x7FFFFFFF, so the index only spans 64 to 127.
                        n = sqrtTable[number >> 24] << 8;
                    }
                    else
                    {
                        n = sqrtTable[number >> 22] << 7;
                       
                    }
                } 
                else if(number >= 0x4000000) // 67108864
                {
                    n = sqrtTable[number >> 20] << 6;
                } 
                else
                {
                    n = sqrtTable[number >> 18] << 5;
                }

                // Shifts bind looser than +, so this is (1 + n + number / n) >> 1: the average of
                // n and number / n, rounded up, which is one Newton step. Inputs of 2^24 and above
                // get a second such step before refine.
                int interim = 1 + n + number / n >> 1;

                return refine(number, 1 + interim + number / interim >> 1);
            } 
            else
            {
                if(number >= 0x100000) // 1048576
                {
                    if(number >= 0x400000) // 4194304
                    {
                        n = sqrtTable[number >> 16] << 4;
                    }
                    else
                    {
                        n = sqrtTable[number >> 14] << 3;
                    }
                } 
                else if(number >= 0x40000) // 262144
                {
                    n = sqrtTable[number >> 12] << 2;
                }
                else
                {
                    n = sqrtTable[number >> 10] << 1;
                }

                // Between 2^16 and 2^24 a single Newton step is applied before refine.
                return refine(number, 1 + n + number / n >> 1);
            }
        } 
        else if(number >= 0x100) // 256
        {
            if(number >= 0x1000) // 4096
            {
                if(number >= 0x4000) // 16384
                {
                    // Below 2^16 no Newton step runs; 1 is added to the scaled entry and refine
                    // alone corrects it.
                    n = sqrtTable[number >> 8] + 1;
                }
                else
                {
                    n = (sqrtTable[number >> 6] >> 1) + 1;
                }
            } 
            else if(number >= 0x400) // 1024
            {
                n = (sqrtTable[number >> 4] >> 2) + 1;
            } 
            else
            {
                n = (sqrtTable[number >> 2] >> 3) + 1;
            }
            
            return refine(number, n);
        } 
        else if(number >= 0)
        {
            // Below 256 the input indexes the table directly. 0 reads the unset entry 0, and
            // refine(0, 0) returns 0.
            return refine(number, sqrtTable[number] >> 4);
        } 
        else
        {
            // Negative inputs have no integer root and throw ArithmeticException.
            throw new ArithmeticException("Bad Input");
        }
    }

    // picks guess, guess - 1 or guess + 1 by comparing the distances of their squares to number
    private static int refine(int number, int guess)
    {
        // The three errors are |guess² - number|, then |(guess-1)² - number|, written as number -
        // guess² + 2·guess - 1, and (guess+1)² - number, taken without abs.
        int diff = guess * guess - number;
        
        if ( diff < 0 ) 
            diff = -diff; // abs
                
        final int errorAtGuess = diff;
        
        diff = number - guess * guess + ( guess << 1 ) - 1;
        
        if ( diff < 0 ) // abs
            diff = -diff;
        
        final int errorBelow = diff;
        // This can be negative when (guess+1)² is below number. Any errorAtGuess then exceeds it,
        // and guess + 1 is returned. Example: number 50 and guess 6 give errors 14, 25 and -1, so
        // the result is 7.
        final int errorAbove = guess * guess + ( guess << 1 ) + 1 - number;
        
        if (errorAtGuess > errorBelow)
        {
            // Even when guess - 1 beats the current guess, guess + 1 wins if it is closer still.
            if (errorBelow > errorAbove)
                return guess + 1;
                return guess - 1;
        }

        // Number 57 with guess 7 gives errors 8, 21 and 7, so 8 is returned. Number 56 gives 7, 20
        // and 8 and keeps 7. Ties keep guess because the comparisons are strict.
        if (errorAtGuess > errorAbove)
            return guess + 1;

        // Only one step either way is taken, so an estimate off by more than one is not corrected
        // further.
        return guess;
    }
}
