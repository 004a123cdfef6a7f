package com.student.chatmodule.enums;

/** Where a homework was opened from. */
public enum SourceOfJob {
    /**
     * name() and valueOf() use these exact spellings, underscore and case included.
     */
    Cloud, OnlineCoach_stlx, StudyLibrary
}
