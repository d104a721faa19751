package pl.com.obtalor.jpalio.lang.modules.annotations;

/**
 * What the value of a module function's parameter stands for.
 */
public enum PalioParamMeaning {
    /**
     * Each function parameter carries one of these, read back by index through getParamMeaning.
     */
    NOT_DEFINED,
    OBJECT_CODE,
    OBJECT_ID,
    PAGE_CODE,
    PAGE_ID,
    MIME_TYPE,
    PRIV_ID,
    ROLE_ID,
    MEDIA_ID
}
