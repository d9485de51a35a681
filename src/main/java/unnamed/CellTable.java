/*
 * Groups string helpers for StringBuffer and String with a small chained hash table keyed by int.
 * replaceAll finds matches with the private indexOf and rewrites them in place, and
 * equalsIgnoreCase compares two strings without regard to case. A table instance has 64 buckets;
 * put prepends an entry to its bucket's list and copyValues copies every value into a caller
 * array.
 */
package unnamed;

public final class CellTable {
    public static void replaceAll(StringBuffer sb,String target,String replacement){
        int targetLength;
        // An empty target would match at every position, so the call returns without touching the
        // buffer.
        if((targetLength=target.length())==0)
            return;
        int replacementLength=replacement.length();
        // The next search starts just past the inserted replacement, so text inside a replacement
        // is never matched again; e.g. replacing "a" with "aa" in "a" yields "aa" and stops.
        for(int idx=indexOf(sb,target,0);idx!=-1;idx=indexOf(sb,target,idx+replacementLength)){
            sb.delete(idx,idx+targetLength);
            sb.insert(idx,replacement);
        }
        return;
    }

    /**
     * Naive left-to-right search: skip to the next occurrence of the first character, then compare
     * the rest; returns the first index at or after from, or -1.
     */
    private static int indexOf(StringBuffer stringbuffer,String sequence,int from){
        int length=stringbuffer.length();
        int seq_length=sequence.length();
        if(from >= length){
            if(seq_length==0)
                return length;
            return -1;
        }
        if(from<0)
            from=0;
        if(seq_length==0)
            return from;
        char ch0 = sequence.charAt(0);
        // Last start index where the whole sequence still fits; e.g. buffer length 10 and sequence
        // length 3 give 7.
        int max_seq_position=length-seq_length;
        for(;from<=max_seq_position;from++){
            if(stringbuffer.charAt(from)!=ch0){
                do{
                    from++;
                    if(from>max_seq_position)
                        break;
                    if(stringbuffer.charAt(from)==ch0){
                        break;
                    }
                }while(true);
            }
            if( from <= max_seq_position ){
                int char_index = from+1;
                // For a one-character sequence end_index equals char_index, so the compare loop is
                // skipped and the first-character hit is returned.
                int end_index=char_index+seq_length-1;
                int sequence_index=1;
                for(;char_index<end_index && stringbuffer.charAt(char_index)==sequence.charAt(sequence_index);sequence_index++)
                    char_index++;
                
                if( char_index == end_index )
                    return from;
            }
        }

        return -1;
    }

    public static boolean equalsIgnoreCase(String one,String two){
        // Same reference, including both null, is equal; otherwise a null second argument or a
        // length difference is unequal before any characters are compared.
        if(one == two)
            return true;
        else if(!(two != null && two.length() == one.length()))
            return false;
        else{
            int oneLength;
            int min_length=Math.min(oneLength=one.length(),two.length());
            int delta=0;
            for(int i=0;i<min_length;i++){
                char ch;
                char ch2;
                if( (ch = one.charAt(i)) == (ch2 = two.charAt(i)))
                    continue;
                // ASCII capitals are lowered by adding 32 ('A' 65 becomes 'a' 97); only characters
                // above 0x7f go through Character.toLowerCase.
                if( ch >= 'A' && ch <= 'Z' )
                    ch+= 32;
                else if (ch > 0x7f)
                {
                    ch = Character.toLowerCase(ch);
                }
                if ( ch2 >= 'A' && ch2 <= 'Z' )
                    ch2+= 32;
                else if (ch2 > 0x7f)
                {
                    ch2 = Character.toLowerCase(ch2);
                }
                if (ch != ch2)
                {
                    delta = ch - ch2;
                    break;
                }
            }
            if (delta == 0)
            {
                delta = oneLength - two.length();
            }
            return delta == 0;
        }
    }

    public HashEntry[] buckets;
    public int size;
    public int threshold;

    public CellTable()
    {
        // Fixed 64 buckets; threshold works out to 64 * 3 >> 2 = 48.
        int capacity = Math.max(1, 64);
        buckets = new HashEntry[capacity];
        threshold = (capacity * 3) >> 2;
    }

    public final void put(int key, Object value)
    {
        HashEntry entry = new HashEntry();
        entry.key = key;
        entry.value = value;
        // Clearing the sign bit keeps the index non-negative; e.g. key -1 becomes 0x7fffffff, and
        // 0x7fffffff % 64 = 63.
        int index = (key & 0x7fffffff) % buckets.length;
        // New entries go to the head of the bucket list, and equal keys are not merged, so a
        // repeated key leaves both entries in the table.
        entry.next = buckets[index];
        buckets[index] = entry;
        size++;
    }

    /**
     * result must hold at least size elements; values come out from the last bucket to the first,
     * newest entry first within a bucket.
     */
    public final void copyValues(Object[] result)
    {
        HashEntry entry;
        int count = 0;
        int i = buckets.length;

        while (i-- > 0)
        {
            for (entry = buckets[i]; entry != null; entry = entry.next)
            {
                result[count++] = entry.value;
            }
        }
    }
}
