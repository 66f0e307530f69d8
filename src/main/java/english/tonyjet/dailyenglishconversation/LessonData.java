/*
 * Supplies the built-in lesson catalogue as three parallel string arrays, filled once in a static
 * initializer when the class is first used. The arrays line up by index, so entry i of each
 * describes the same lesson. buildLessonList walks them together and produces a fresh list of
 * Lesson objects numbered from 1, which LessonAdapter then displays. Because the arrays are
 * matched only by index, adding, removing or reordering a lesson means changing all three arrays
 * at the same position.
 */
package english.tonyjet.dailyenglishconversation;

import java.util.ArrayList;

public class LessonData {
    /**
     * These are display titles, 200 entries in all. final fixes only the array reference, so
     * elements can still be reassigned by any class. Titles are not unique: "Where are you from?"
     * sits at indices 0 and 137, "What are you doing?" at 130 and 135, and "Helping a friend move"
     * at 41 and 189, while "Sad break up" and "Quit smoking" each appear twice in a row. A title
     * alone therefore cannot identify a lesson.
     */
    public static final String[] lessonTitles;
    /**
     * These are lesson keys, 200 entries in all. Entry i is "tlesson" followed by i + 1, so index
     * 0 holds tlesson1 and index 199 holds tlesson200. Unlike the titles, every key is distinct.
     */
    public static final String[] lessonKeys;
    /**
     * These are sound names, 200 entries in all, matching lessonKeys string for string. Lesson
     * keeps the key and the sound name in separate fields, so the two can differ if one array is
     * edited without the other.
     */
    public static final String[] soundNames;

    static {
        // All three arrays must keep the same length. Since buildLessonList indexes soundNames and
        // lessonKeys with positions taken from this array, one extra title would make
        // soundNames[i] throw ArrayIndexOutOfBoundsException. An extra key or sound name would
        // simply never be read.
        lessonTitles = new String[]{
                "Where are you from?",
                "Do you speak english?",
                "What's your name?",
                "Asking directions",
                "I’m hungry",
                "Do you want something to drink?",
                "That’s too late!",
                "Choosing a time to meet",
                "When do you want to go?",
                "Ordering food",
                "Now or later?",
                "Do you have enough money?",

                "How have you been?",
                "Introducing a friend",
                "Buying a shirt",
                "Asking about location",
                "Do you know the address?",
                "Vacation to canada",
                "Who is that woman?",
                "Common questions",
                "The supermarket is closed",
                "Do you have any children?",
                "Help with pronunciation",
                "I lost my wallet",

                "Phone call at work",
                "Family trip",
                "I went shopping",
                "What kind of music do you like?",
                "Going to the library",
                "Where do your parents live?",
                "Can you help me find a few things?",
                "Paying for dinner",
                "Buying a plane ticket",
                "Putting things in order",
                "At the restaurant",
                "I need to do laundry",

                "Finding a convenience store",
                "Geography and direction",
                "I ate at the hotel",
                "Going to the movies",
                "The food tastes great",
                "Helping a friend move",
                "Visiting family",
                "Looking at vacation pictures",

                "Ordering flowers",
                "Leaving a message",
                "Talking about the weather",
                "Making plans",
                "Meeting a friend",
                "I’m a student",
                "Studying for exams",
                "Did you get my message?",

                "Making a doctor’s appointment",
                "Mail",
                "I have a cold",
                "Dinner invitation",
                "Send me the direction",
                "Bad cellphone reception",

                "Going to the gym",
                "Car accident",
                "Doctor’s visit",
                "Making a hotel reservation",

                "I changed my mind",
                "Do you want to play a game?",
                "Birthday present",
                "Checking into a hotel",
                "Sending a package",
                "I have allergies",

                "Josh works at a software company",
                "Listening to music",
                "Taking a taxi",
                "We’re not lost",
                "Help me find my purse",
                "Taking pictures",

                "I dropped your calculator",
                "I brought you an apple",
                "My mother-in-law is coming tomorrow",
                "Jim cancelled the meeting",
                "Bill got fired",

                "Nervous about surgery",
                "A romantic story",
                "Worried about dad",
                "I’m getting fat",
                "I’ll take you to work",
                "Snowing outside",
                "Missed call",

                "Shopping for a friend",
                "What is your major?",
                "New apartment",
                "Have you found a girlfriend yet?",
                "Computer problems",
                "Do you know how to get downtown?",

                "Did you see the news today?",
                "What’s your favorite sport?",
                "Making a webpage",
                "Would you mind driving?",
                "Your english is so good",
                "Gifts",
                "Election",
                "Book club",
                "Movie #1",
                "Movie #2",
                "Movie #3",
                "Movie #4",
                "Class",
                "Painting",
                "Television",
                "Walking",
                "Watching TV",
                "Exercise",
                "Basketball",
                "Lifting weights",
                "Being bored",
                "University classes",

                "Health",
                "Health problem",
                "Body ache",
                "Married life",
                "Lazy",
                "Present - Gifts",
                "Exited",
                "Happy",
                "Buying happiness",
                "Angry",
                "Confronting",
                "Skiing",
                "Starting work",
                "Looking for another job",
                "Stressed out",
                "Grab a drink",
                "What are you doing?",
                "It was a great movie",
                "Watching the sports highlight on ESPN",

                "Why the long face?",
                "How are you doing?",
                "What are you doing?",
                "What a surprise to see you here",
                "Where are you from?",
                "Did you register for classes yet?",
                "What do you think I should do?",
                "Did you get your grades yet?",
                "How was your summer vacation?",
                "Did you already take the history exam?",
                "What's going on?",
                "Do you drink much?",
                "Did your wife give birth yet?",
                "Are you sick or something?",
                "Have you lost weight?",
                "I wouldn't think about going on a diet",
                "You see that chick over there?",
                "Marry",
                "What sport do you like the most?",
                "What sports do you like to play?",
                "Play golf",
                "Go to the mall",
                "Where is your dressing room?",
                "Bracelet",
                "Can I look at this ring?",
                "What a beautiful watch!",
                "I'm having a baby!",
                "Sick dad",
                "Stressful parents",
                "Grandmother passing away",
                "Break up",
                "Falling in love",
                "Break up relief",
                "Getting a Job",
                "Sad break up",
                "Sad break up",
                "Studying for exam",
                "Roommates",
                "Dormitory",
                "Renting a room",
                "Quit smoking",
                "Quit smoking",
                "Catching up with a friend",
                "MEETING AN OLD FRIEND",
                "Gossip",
                "Office rumor",
                "The old days",
                "Do you remember?",
                "How are your kids?",
                "Asking about family",
                "Busy busy busy",
                "Busy weekend",
                "Introducing two people",
                "New roommate",
                "Making an excuse",
                "A white lie",
                "Helping a friend move",
                "A ride to the airport",
                "Friday night party",
                "A new hairstyle",
                "Getting a motorcycle",
                "Let's sell our house",
                "Amazing magic trick",
                "The surprise party",
                "A boring movie",
                "Taking sides",
                "Dishwasher"
        };

        // Each row of five keys covers consecutive lessons, and 40 rows give the 200 keys that
        // match the 200 titles above.
        lessonKeys = new String[]{
                "tlesson1", "tlesson2", "tlesson3", "tlesson4", "tlesson5",
                "tlesson6", "tlesson7", "tlesson8", "tlesson9", "tlesson10",
                "tlesson11", "tlesson12", "tlesson13", "tlesson14", "tlesson15",
                "tlesson16", "tlesson17", "tlesson18", "tlesson19", "tlesson20",
                "tlesson21", "tlesson22", "tlesson23", "tlesson24", "tlesson25",
                "tlesson26", "tlesson27", "tlesson28", "tlesson29", "tlesson30",
                "tlesson31", "tlesson32", "tlesson33", "tlesson34", "tlesson35",
                "tlesson36", "tlesson37", "tlesson38", "tlesson39", "tlesson40",
                "tlesson41", "tlesson42", "tlesson43", "tlesson44", "tlesson45",
                "tlesson46", "tlesson47", "tlesson48", "tlesson49", "tlesson50",
                "tlesson51", "tlesson52", "tlesson53", "tlesson54", "tlesson55",
                "tlesson56", "tlesson57", "tlesson58", "tlesson59", "tlesson60",
                "tlesson61", "tlesson62", "tlesson63", "tlesson64", "tlesson65",
                "tlesson66", "tlesson67", "tlesson68", "tlesson69", "tlesson70",
                "tlesson71", "tlesson72", "tlesson73", "tlesson74", "tlesson75",
                "tlesson76", "tlesson77", "tlesson78", "tlesson79", "tlesson80",
                "tlesson81", "tlesson82", "tlesson83", "tlesson84", "tlesson85",
                "tlesson86", "tlesson87", "tlesson88", "tlesson89", "tlesson90",
                "tlesson91", "tlesson92", "tlesson93", "tlesson94", "tlesson95",
                "tlesson96", "tlesson97", "tlesson98", "tlesson99", "tlesson100",
                "tlesson101", "tlesson102", "tlesson103", "tlesson104", "tlesson105",
                "tlesson106", "tlesson107", "tlesson108", "tlesson109", "tlesson110",
                "tlesson111", "tlesson112", "tlesson113", "tlesson114", "tlesson115",
                "tlesson116", "tlesson117", "tlesson118", "tlesson119", "tlesson120",
                "tlesson121", "tlesson122", "tlesson123", "tlesson124", "tlesson125",
                "tlesson126", "tlesson127", "tlesson128", "tlesson129", "tlesson130",
                "tlesson131", "tlesson132", "tlesson133", "tlesson134", "tlesson135",
                "tlesson136", "tlesson137", "tlesson138", "tlesson139", "tlesson140",
                "tlesson141", "tlesson142", "tlesson143", "tlesson144", "tlesson145",
                "tlesson146", "tlesson147", "tlesson148", "tlesson149", "tlesson150",
                "tlesson151", "tlesson152", "tlesson153", "tlesson154", "tlesson155",
                "tlesson156", "tlesson157", "tlesson158", "tlesson159", "tlesson160",
                "tlesson161", "tlesson162", "tlesson163", "tlesson164", "tlesson165",
                "tlesson166", "tlesson167", "tlesson168", "tlesson169", "tlesson170",
                "tlesson171", "tlesson172", "tlesson173", "tlesson174", "tlesson175",
                "tlesson176", "tlesson177", "tlesson178", "tlesson179", "tlesson180",
                "tlesson181", "tlesson182", "tlesson183", "tlesson184", "tlesson185",
                "tlesson186", "tlesson187", "tlesson188", "tlesson189", "tlesson190",
                "tlesson191", "tlesson192", "tlesson193", "tlesson194", "tlesson195",
                "tlesson196", "tlesson197", "tlesson198", "tlesson199", "tlesson200"
        };

        // Uses the same layout as lessonKeys: 40 rows of five, with entry i naming the sound of
        // lesson i + 1.
        soundNames = new String[]{
                "tlesson1", "tlesson2", "tlesson3", "tlesson4", "tlesson5",
                "tlesson6", "tlesson7", "tlesson8", "tlesson9", "tlesson10",
                "tlesson11", "tlesson12", "tlesson13", "tlesson14", "tlesson15",
                "tlesson16", "tlesson17", "tlesson18", "tlesson19", "tlesson20",
                "tlesson21", "tlesson22", "tlesson23", "tlesson24", "tlesson25",
                "tlesson26", "tlesson27", "tlesson28", "tlesson29", "tlesson30",
                "tlesson31", "tlesson32", "tlesson33", "tlesson34", "tlesson35",
                "tlesson36", "tlesson37", "tlesson38", "tlesson39", "tlesson40",
                "tlesson41", "tlesson42", "tlesson43", "tlesson44", "tlesson45",
                "tlesson46", "tlesson47", "tlesson48", "tlesson49", "tlesson50",
                "tlesson51", "tlesson52", "tlesson53", "tlesson54", "tlesson55",
                "tlesson56", "tlesson57", "tlesson58", "tlesson59", "tlesson60",
                "tlesson61", "tlesson62", "tlesson63", "tlesson64", "tlesson65",
                "tlesson66", "tlesson67", "tlesson68", "tlesson69", "tlesson70",
                "tlesson71", "tlesson72", "tlesson73", "tlesson74", "tlesson75",
                "tlesson76", "tlesson77", "tlesson78", "tlesson79", "tlesson80",
                "tlesson81", "tlesson82", "tlesson83", "tlesson84", "tlesson85",
                "tlesson86", "tlesson87", "tlesson88", "tlesson89", "tlesson90",
                "tlesson91", "tlesson92", "tlesson93", "tlesson94", "tlesson95",
                "tlesson96", "tlesson97", "tlesson98", "tlesson99", "tlesson100",
                "tlesson101", "tlesson102", "tlesson103", "tlesson104", "tlesson105",
                "tlesson106", "tlesson107", "tlesson108", "tlesson109", "tlesson110",
                "tlesson111", "tlesson112", "tlesson113", "tlesson114", "tlesson115",
                "tlesson116", "tlesson117", "tlesson118", "tlesson119", "tlesson120",
                "tlesson121", "tlesson122", "tlesson123", "tlesson124", "tlesson125",
                "tlesson126", "tlesson127", "tlesson128", "tlesson129", "tlesson130",
                "tlesson131", "tlesson132", "tlesson133", "tlesson134", "tlesson135",
                "tlesson136", "tlesson137", "tlesson138", "tlesson139", "tlesson140",
                "tlesson141", "tlesson142", "tlesson143", "tlesson144", "tlesson145",
                "tlesson146", "tlesson147", "tlesson148", "tlesson149", "tlesson150",
                "tlesson151", "tlesson152", "tlesson153", "tlesson154", "tlesson155",
                "tlesson156", "tlesson157", "tlesson158", "tlesson159", "tlesson160",
                "tlesson161", "tlesson162", "tlesson163", "tlesson164", "tlesson165",
                "tlesson166", "tlesson167", "tlesson168", "tlesson169", "tlesson170",
                "tlesson171", "tlesson172", "tlesson173", "tlesson174", "tlesson175",
                "tlesson176", "tlesson177", "tlesson178", "tlesson179", "tlesson180",
                "tlesson181", "tlesson182", "tlesson183", "tlesson184", "tlesson185",
                "tlesson186", "tlesson187", "tlesson188", "tlesson189", "tlesson190",
                "tlesson191", "tlesson192", "tlesson193", "tlesson194", "tlesson195",
                "tlesson196", "tlesson197", "tlesson198", "tlesson199", "tlesson200"
        };
    }

    /**
     * Builds a new list and new Lesson objects on each call. Callers can therefore modify or
     * reorder their list without affecting the shared arrays or lists returned to other callers.
     */
    public static ArrayList<Lesson> buildLessonList() {
        ArrayList<Lesson> lessonList = new ArrayList<Lesson>();
        // The loop bound comes from lessonTitles, so that array's length decides how many lessons
        // exist. It is currently 200, which equals AppConfig.freeLessonLimit.
        for (int i = 0; i < lessonTitles.length; i++) {
            Lesson lesson = new Lesson();
            // Numbers are 1-based for display: index 0 becomes lesson 1 and index 199 becomes
            // lesson 200. LessonAdapter prints this value in each row.
            lesson.setNumber(i + 1);
            // Reading the sound name, title and key at the same index i is the only thing that
            // ties a title to its key and sound.
            lesson.setSoundName(soundNames[i]);
            lesson.setTitle(lessonTitles[i]);
            lesson.setLessonKey(lessonKeys[i]);
            // Lessons are appended in array order, so a lesson's list position equals its array
            // index. LessonAdapter's lock check relies on this by comparing that position with
            // freeLessonLimit.
            lessonList.add(lesson);
        }
        // The returned list always has exactly lessonTitles.length entries, since no lesson is
        // skipped or filtered.
        return lessonList;
    }
}
