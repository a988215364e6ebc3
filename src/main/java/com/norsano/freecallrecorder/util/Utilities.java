package com.norsano.freecallrecorder.util;

public class Utilities {

    /**
     * Function to convert milliseconds time to Timer Format
     * Minutes:Seconds (minutes within the current hour)
     * */
    public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String hoursString = "";
        String minutesString = "";
        String secondsString = "";

        // convert to hours
        int hours = (int) (milliseconds / 3600000L);
        // what is left after the full hours
        long remainder = milliseconds % 3600000L;
        // convert the rest to minutes
        int minutes = (int) remainder / 60000;
        // get seconds if there are any left
        int seconds = (int) (remainder % 60000L / 1000L);

        // hours are formatted but not part of the returned timer
        if(hours < 10 && hours > 0){
            hoursString = "0" + hours;
        }else{
            hoursString = "" + hours;
        }

        // Prepending 0 to minutes if it is one digit
        if(minutes < 10){
            minutesString = "0" + minutes;
        }else{
            minutesString = "" + minutes;
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;
        }

        // Hours are dropped, so 3,725,000 ms (1 h 2 min 5 s) gives "02:05".
        finalTimerString = minutesString + ":" + secondsString;

        return finalTimerString;
    }

    /**
     * Function to get Progress percentage
     * @param currentDuration current position in milliseconds
     * @param totalDuration total length in milliseconds
     * */
    public int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;

        // Both values are cut to whole seconds first, so 61,900 of 125,000 ms gives 61/125 = 48.8,
        // returned as 48.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage =(((double) currentSeconds)/totalSeconds)*100;

        // return percentage
        return percentage.intValue();
    }

    /**
     * Function to change progress to timer
     * @param progress progress in percent
     * @param totalDuration total length in milliseconds
     * returns current duration in milliseconds
     * */
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        // The total is truncated to whole seconds before scaling. For example, 50% of 125,500 ms
        // gives 62 s, returned as 62,000 ms.
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }
    public static String getAudioSource(String source)
    {
        String ret = "DEFAULT";
        // parseInt throws NumberFormatException on null or non-numeric text. Codes not listed fall
        // to the default label.
        int check= Integer.parseInt(source);

        switch(check)
        {
            case 0:
                ret = "DEFAULT";
                break;

            case 1:
                ret = "MIC";
                break;

            case 7:
                ret = "VOICE_COMMUNICATION";
                break;

            case 6:
                ret = "VOICE_RECOGNITION";
                break;

            case 4:
                ret = "VOICE_CALL (Default)";
                break;

            default:
                ret = "VOICE_CALL (Default)";
                break;
        }
        return ret;
    }

    public static String getOutputFormat(String format)
    {
        String ret = "DEFAULT";
        // Same parsing rule as above. Unlisted codes return "DEFAULT".
        int check= Integer.parseInt(format);

        switch(check)
        {
            case 0:
                ret = "DEFAULT";
                break;

            case 1:
                ret = "THREE_GPP";
                break;

            case 9:
                ret = "WEBM";
                break;

            case 6:
                ret = "AAC_ADTS";
                break;

            case 2:
                ret = "MPEG_4 (Default)";
                break;

            case 4:
                ret = "AMR_WB";
                break;

            case 3:
                ret = "AMR_NB";
                break;

            default:
                ret = "DEFAULT";
                break;
        }
        return ret;
    }


    public static String getAudioEncoder(String enc)
    {
        String ret = "AAC (Default)";
        // Same parsing rule. Unlisted codes return "AAC (Default)".
        int check= Integer.parseInt(enc);

        switch(check)
        {
            case 0:
                ret = "DEFAULT";
                break;

            case 1:
                ret = "AMR_NB";
                break;

            case 6:
                ret = "VORBIS";
                break;

            case 4:
                ret = "HE_AAC";
                break;

            case 5:
                ret = "AAC_ELD";
                break;

            case 2:
                ret = "AMR_WB";
                break;

            default:
                ret = "AAC (Default)";
                break;
        }
        return ret;
    }

}
