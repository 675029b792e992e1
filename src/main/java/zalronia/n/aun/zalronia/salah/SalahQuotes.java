/*
 * Supplies a random motivational quote about prayer from a fixed static list. getQuote creates a
 * new Random on each call and picks any entry with equal chance, so the same quote can come back
 * on consecutive calls. The salah screen shows the result each time it resumes.
 */
package zalronia.n.aun.zalronia.salah;

import java.util.Random;

public class SalahQuotes {
    /**
     * Package-visible static array shared by every caller. Entries are plain display text, and
     * some contain line breaks that split a quote over several lines. Its length is read on each
     * call, so adding or removing entries needs no other change, but it must not be empty, because
     * nextInt rejects a bound of 0.
     */
    static String []   mQuotesArray = {"A man asked ProPhet Muhammad Peace be upon Him What kinds of deeds are best in the sight of God. he replied To pray on Time. – Sahih Bukhari",
                "Sins Take you away from Allah. Salah takes you back to Allah.",
                "The Messenger of Allah Peace & blessing upon Him Said: Whoever recites Ayatal-kursi Immediately after each prescribed prayer, There will be nothing standing between him and his entering paradise except death.",
            "The prophet Muhammad Peace be upon Said: if people knew about the reward for the isha and fajar prayer, they would come (to the mosques) even if they had to crawl.",
            "Prayer is an amazing exchange. you hand over your worries to Allah and Allah hands over his blessings to you", "Imagine sleeping without praying isha and waking up in your grave.", "Fajr = For a face that shines and illuminates,\n" +
                "Zuhr = For blessed wealth\n" +
                "Asr = For A Healthy, Strong Body\n" +
                "Maghrib = For Successful Chlidern\n" +
                "Ishq = For Restful Sleep.", "The dua made at Tahajjud is like an Arrow which does not miss its target – Imam Shafie", "A muslim in sujood is stronger than a king on his throne.",
            "The beauty of Fajr, is knowing that Allah (S.W.T) chose you to be amongst those who worship him While the rest of the world sleeps.", "We move our bodies, We Move our lips. But do we move our Hearts In Salah ?", "For Centuries muslim woke up for Fajr without an Alarm clock. They Had Emaan. We’ve got Gadgets.",
            "One of the sign that you Love Prophet Muhammad (Peace be upon him). Is when you perform Salah.", "Strange! how sensitive our ears are to the beep of our phones, Yet deaf to the Call of Salah.", "The prophet (peace be upon him) said. between disbelief and faith is abandoning the Salat. – Tirmidhi.",
            "Be Muslim for all day.Not just Five times a day.", "Prayers aren’t for Allah. its for yourself. Allah doesn’t need prayers but we need him.", "Worries will End when Sallah Begins.", "The shortest distance between your problem and its solution is the distance between your knees and the floor.", "I said to Allah, “I hate life.” He replied, “Who asked you to love life? Just love me and life will beautiful.”",
            "Easy Dhikr LA ILAHA ILALLAH doesn’t require any movement of the of lips so you can repeat is all day without any one noticing.", "Severing your parents in their old age is as good as opening the doors of PARADISE, so don’t miss out.", "The solution to every problem is in SABR (patience) and ISTIGFAAR (seeking forgiveness).",
            "The Worst of our faults is our interest in other people’s Faults. – Ali Ibn Abi Talib", "A Knife din’t kill Ismail (Alaihi salam), The fire Din’t Burn Ibrahim (Alaihi salam), A whale Din’t Eat Younus (Alaihi salam), The sea din’t Drown Musa (Alaihi salam). Be with ALLAH, and ALLAH will protect you",
            "Trust Allah when things don’t work out the way you wanted. Allah has something better planned for you.", "Balance Your Dunya (world) around your deen (faith), its all a matter of priorities.", "Bukhari – “If one has good manners, one may attain the same level of merit as those who spend their nights in prayer.”",
          "Rasulullah SAW said: The greatest Jihad is to battle your own soul. to fight the evil within yourself."};






    /**
     * Returns one entry chosen with nextInt over the array length, which gives an index from 0 to
     * length minus 1.
     */
    public static String getQuote()
    {
        // A new unseeded Random is made on each call, so no state is kept between calls.
        Random generator = new Random();
        int num = generator.nextInt(mQuotesArray.length);
        return mQuotesArray[num];
    }
}
