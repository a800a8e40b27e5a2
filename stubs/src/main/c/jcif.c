/*
 * Stand-in for the native jcif library and the manager server (see stubs/ in the README).
 * Every native of CifConnection (but getErrorNum) is forwarded to a static Java method of the
 * same name in a stand-in class of this package. Instance natives pass the session (the
 * private cifPtr field) first, then their own arguments; the three static natives pass only
 * their arguments. A method the stand-in lacks leaves NoSuchMethodError pending, which the
 * JVM throws on return.
 */
#include <jni.h>

#define J(n) JNIEXPORT JNICALL Java_com_lanretro_esm_jcif_CifConnection_##n
#define P "Lcom/lanretro/esm/jcif/"
#define S "Ljava/lang/String;"
#define LIST "Ljava/util/List;"
#define DATE "Ljava/util/Date;"
#define MANAGER "StubManager"
#define RECORDS "StubRecords"
#define FILES "StubFiles"
#define AGENTS "StubAgents"
#define JOBS "StubJobs"
#define LAYOUTS "StubLayouts"

static jfieldID ptr(JNIEnv *env, jobject self)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "cifPtr", "J");
}

/* Finds the stand-in method; NULL with NoClassDefFoundError or NoSuchMethodError pending. */
static jmethodID find(JNIEnv *env, const char *group, const char *name, const char *sig, jclass *cls)
{
    char cname[64] = "com/lanretro/esm/jcif/";
    int i = 22;
    while (*group) cname[i++] = *group++;
    cname[i] = 0;
    *cls = (*env)->FindClass(env, cname);
    return *cls == NULL ? NULL : (*env)->GetStaticMethodID(env, *cls, name, sig);
}

#define CALL(T, G, n, ps, rs, ...) jclass cls_; \
    jmethodID mid_ = find(env, G, #n, "(J" ps ")" rs, &cls_); \
    if (mid_ == NULL) return 0; \
    return (*env)->CallStatic##T##Method(env, cls_, mid_, (*env)->GetLongField(env, self, ptr(env, self)), ##__VA_ARGS__)
#define VCALL(G, n, ps, ...) jclass cls_; \
    jmethodID mid_ = find(env, G, #n, "(J" ps ")V", &cls_); \
    if (mid_ == NULL) return; \
    (*env)->CallStaticVoidMethod(env, cls_, mid_, (*env)->GetLongField(env, self, ptr(env, self)), ##__VA_ARGS__)
#define SCALL(T, G, n, ps, rs, ...) jclass cls_; \
    jmethodID mid_ = find(env, G, #n, "(" ps ")" rs, &cls_); \
    if (mid_ == NULL) return 0; \
    return (*env)->CallStatic##T##Method(env, cls_, mid_, ##__VA_ARGS__)

/* MANAGER */
void J(getLocalizationCdbImpl)(JNIEnv *env, jobject self) { VCALL(MANAGER, getLocalizationCdbImpl, ""); }
void J(removeLocalizationCdb)(JNIEnv *env, jobject self) { VCALL(MANAGER, removeLocalizationCdb, ""); }
jstring J(localizeString)(JNIEnv *env, jclass self, jstring a) { SCALL(Object, MANAGER, localizeString, S, S, a); }
jboolean J(testConnection)(JNIEnv *env, jobject self, jboolean a) { CALL(Boolean, MANAGER, testConnection, "Z", "Z", a); }
jstring J(getErrorStack)(JNIEnv *env, jobject self) { CALL(Object, MANAGER, getErrorStack, "", S); }
void J(setThreadData)(JNIEnv *env, jobject self) { VCALL(MANAGER, setThreadData, ""); }
jlong J(openConnection__Ljava_lang_String_2Ljava_lang_String_2ILjava_lang_String_2Ljava_lang_String_2)(JNIEnv *env, jobject self, jstring a, jstring b, jint c, jstring d, jstring e) { CALL(Long, MANAGER, openConnection, S S "I" S S, "J", a, b, c, d, e); }
jlong J(openConnection__Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv *env, jobject self, jstring a, jstring b) { CALL(Long, MANAGER, openConnection, S S, "J", a, b); }
void J(closeConnection)(JNIEnv *env, jobject self) { VCALL(MANAGER, closeConnection, ""); (*env)->SetLongField(env, self, ptr(env, self), 0); }
jobject J(getManagerTimeImpl)(JNIEnv *env, jobject self) { CALL(Object, MANAGER, getManagerTimeImpl, "", DATE); }
jstring J(getManagerPlatformImpl)(JNIEnv *env, jobject self) { CALL(Object, MANAGER, getManagerPlatformImpl, "", S); }
jstring J(getManagerVersionImpl)(JNIEnv *env, jobject self) { CALL(Object, MANAGER, getManagerVersionImpl, "", S); }
void J(updateManagerOptionsImpl)(JNIEnv *env, jobject self) { VCALL(MANAGER, updateManagerOptionsImpl, ""); }
jboolean J(isInternationalImpl)(JNIEnv *env, jclass self) { SCALL(Boolean, MANAGER, isInternationalImpl, "", "Z"); }

/* RECORDS */
jboolean J(createNewAccessRecordImpl)(JNIEnv *env, jobject self, jstring a, jstring b) { CALL(Boolean, RECORDS, createNewAccessRecordImpl, S S, "Z", a, b); }
jobject J(getAccessRecordImpl)(JNIEnv *env, jobject self, jstring a) { CALL(Object, RECORDS, getAccessRecordImpl, S, P "CifAccess;", a); }
void J(putAccessRecordImpl)(JNIEnv *env, jobject self, jobject a) { VCALL(RECORDS, putAccessRecordImpl, P "CifAccess;", a); }
jobject J(getAllAccessRecordsImpl)(JNIEnv *env, jobject self) { CALL(Object, RECORDS, getAllAccessRecordsImpl, "", LIST); }
void J(deleteAccessImpl)(JNIEnv *env, jobject self, jstring a) { VCALL(RECORDS, deleteAccessImpl, S, a); }
jboolean J(accessChangePasswordImpl)(JNIEnv *env, jobject self, jstring a, jstring b, jstring c) { CALL(Boolean, RECORDS, accessChangePasswordImpl, S S S, "Z", a, b, c); }
jstring J(getPasswordImpl)(JNIEnv *env, jclass self, jstring a) { SCALL(Object, RECORDS, getPasswordImpl, S, S, a); }
jobject J(getKeyRingImpl)(JNIEnv *env, jobject self, jstring a) { CALL(Object, RECORDS, getKeyRingImpl, S, P "CifKeyRing;", a); }
void J(putKeyRingImpl)(JNIEnv *env, jobject self, jobject a) { VCALL(RECORDS, putKeyRingImpl, P "CifKeyRing;", a); }
jobject J(getCurrentUserKeyRingImpl)(JNIEnv *env, jobject self, jobject a) { CALL(Object, RECORDS, getCurrentUserKeyRingImpl, P "CifConnection;", P "CifKeyRing;", a); }
jboolean J(createNewLicenseRecordImpl)(JNIEnv *env, jobject self, jobject a, jint b, jint c, jstring d, jstring e) { CALL(Boolean, RECORDS, createNewLicenseRecordImpl, DATE "II" S S, "Z", a, b, c, d, e); }
jobject J(getLicenseRecordImpl)(JNIEnv *env, jobject self) { CALL(Object, RECORDS, getLicenseRecordImpl, "", P "CifLicense;"); }
void J(putLicenseRecordImpl)(JNIEnv *env, jobject self, jobject a) { VCALL(RECORDS, putLicenseRecordImpl, P "CifLicense;", a); }
jobject J(getModuleRecordImpl)(JNIEnv *env, jobject self, jstring a) { CALL(Object, RECORDS, getModuleRecordImpl, S, P "CifModule;", a); }
void J(putModuleRecordImpl)(JNIEnv *env, jobject self, jobject a) { VCALL(RECORDS, putModuleRecordImpl, P "CifModule;", a); }
jobject J(getAllModuleRecordsImpl)(JNIEnv *env, jobject self) { CALL(Object, RECORDS, getAllModuleRecordsImpl, "", LIST); }
void J(deleteModuleImpl)(JNIEnv *env, jobject self, jstring a) { VCALL(RECORDS, deleteModuleImpl, S, a); }
jobject J(getPolicyRecordImpl)(JNIEnv *env, jobject self, jstring a, jint b) { CALL(Object, RECORDS, getPolicyRecordImpl, S "I", P "CifPolicy;", a, b); }
void J(putPolicyRecordImpl)(JNIEnv *env, jobject self, jobject a) { VCALL(RECORDS, putPolicyRecordImpl, P "CifPolicy;", a); }
jobject J(getAllPolicyRecordsImpl)(JNIEnv *env, jobject self, jint a) { CALL(Object, RECORDS, getAllPolicyRecordsImpl, "I", LIST, a); }
void J(deletePolicyImpl)(JNIEnv *env, jobject self, jstring a) { VCALL(RECORDS, deletePolicyImpl, S, a); }
void J(policySyncImpl__Lcom_lanretro_esm_jcif_CifPolicy_2)(JNIEnv *env, jobject self, jobject a) { VCALL(RECORDS, policySyncImpl, P "CifPolicy;", a); }
void J(policySyncImpl__Ljava_lang_String_2)(JNIEnv *env, jobject self, jstring a) { VCALL(RECORDS, policySyncImpl, S, a); }
void J(insertSuppressRecordImpl)(JNIEnv *env, jobject self, jstring a, jstring b, jstring c, jobject d) { VCALL(RECORDS, insertSuppressRecordImpl, S S S P "CifSuppress;", a, b, c, d); }
void J(putSuppressRecordsImpl)(JNIEnv *env, jobject self, jstring a, jstring b, jstring c, jobject d) { VCALL(RECORDS, putSuppressRecordsImpl, S S S LIST, a, b, c, d); }
jobject J(getAllSuppressRecordsImpl)(JNIEnv *env, jobject self, jstring a, jstring b, jstring c) { CALL(Object, RECORDS, getAllSuppressRecordsImpl, S S S, LIST, a, b, c); }

/* FILES */
jobject J(getTemplateContextRecordImpl)(JNIEnv *env, jobject self, jstring a, jboolean b) { CALL(Object, FILES, getTemplateContextRecordImpl, S "Z", P "CifTemplateContext;", a, b); }
void J(putTemplateContextRecordImpl)(JNIEnv *env, jobject self, jobject a) { VCALL(FILES, putTemplateContextRecordImpl, P "CifTemplateContext;", a); }
void J(createTemplateContextRecordImpl)(JNIEnv *env, jobject self, jstring a) { VCALL(FILES, createTemplateContextRecordImpl, S, a); }
void J(deleteTemplateContextRecordImpl)(JNIEnv *env, jobject self, jstring a) { VCALL(FILES, deleteTemplateContextRecordImpl, S, a); }
jobject J(esmTemplateLoadMergeImpl)(JNIEnv *env, jobject self, jstring a, jstring b, jint c, jobject d) { CALL(Object, FILES, esmTemplateLoadMergeImpl, S S "I" P "CifTemplateContext;", P "CifTemplateContext;", a, b, c, d); }
void J(fileGetImpl)(JNIEnv *env, jobject self, jstring a, jstring b) { VCALL(FILES, fileGetImpl, S S, a, b); }
void J(filePutImpl)(JNIEnv *env, jobject self, jstring a, jstring b, jboolean c) { VCALL(FILES, filePutImpl, S S "Z", a, b, c); }
jobject J(fileGetListImpl)(JNIEnv *env, jobject self, jstring a) { CALL(Object, FILES, fileGetListImpl, S, LIST, a); }
void J(convertAndPrintCifTemplateContextRecordImpl)(JNIEnv *env, jobject self, jobject a) { VCALL(FILES, convertAndPrintCifTemplateContextRecordImpl, P "CifTemplateContext;", a); }

/* AGENTS */
jobject J(getAgentRecordImpl)(JNIEnv *env, jobject self, jstring a) { CALL(Object, AGENTS, getAgentRecordImpl, S, P "CifAgent;", a); }
void J(putAgentRecordImpl)(JNIEnv *env, jobject self, jobject a) { VCALL(AGENTS, putAgentRecordImpl, P "CifAgent;", a); }
jobject J(getAllAgentRecordsImpl)(JNIEnv *env, jobject self) { CALL(Object, AGENTS, getAllAgentRecordsImpl, "", LIST); }
void J(deleteAgentImpl)(JNIEnv *env, jobject self, jstring a) { VCALL(AGENTS, deleteAgentImpl, S, a); }
jboolean J(createNewAgentRecordImpl)(JNIEnv *env, jobject self, jstring a, jstring b, jstring c, jstring d, jstring e, jstring f, jstring g, jstring h, jstring i, jstring j, jstring k, jboolean l) { CALL(Boolean, AGENTS, createNewAgentRecordImpl, S S S S S S S S S S S "Z", "Z", a, b, c, d, e, f, g, h, i, j, k, l); }
jboolean J(createNewDomainRecordImpl)(JNIEnv *env, jobject self, jstring a) { CALL(Boolean, AGENTS, createNewDomainRecordImpl, S, "Z", a); }
jobject J(getDomainRecordImpl)(JNIEnv *env, jobject self, jstring a) { CALL(Object, AGENTS, getDomainRecordImpl, S, P "CifDomain;", a); }
void J(putDomainRecordImpl)(JNIEnv *env, jobject self, jobject a) { VCALL(AGENTS, putDomainRecordImpl, P "CifDomain;", a); }
jobject J(getAllDomainRecordsImpl)(JNIEnv *env, jobject self) { CALL(Object, AGENTS, getAllDomainRecordsImpl, "", LIST); }
void J(deleteDomainImpl)(JNIEnv *env, jobject self, jstring a) { VCALL(AGENTS, deleteDomainImpl, S, a); }
jobject J(getMessageRecordImpl)(JNIEnv *env, jobject self, jlong a) { CALL(Object, AGENTS, getMessageRecordImpl, "J", P "CifMessage;", a); }
void J(putMessageRecordImpl)(JNIEnv *env, jobject self, jobject a, jlong b) { VCALL(AGENTS, putMessageRecordImpl, P "CifMessage;J", a, b); }
jobject J(getAllMessageRecordsImpl)(JNIEnv *env, jobject self) { CALL(Object, AGENTS, getAllMessageRecordsImpl, "", LIST); }
jboolean J(createNewMessageRecordImpl)(JNIEnv *env, jobject self, jchar a, jlong b, jint c, jint d, jstring e, jstring f, jstring g, jstring h, jstring i) { CALL(Boolean, AGENTS, createNewMessageRecordImpl, "CJII" S S S S S, "Z", a, b, c, d, e, f, g, h, i); }
jobject J(getStickyRecordImpl)(JNIEnv *env, jobject self, jstring a) { CALL(Object, AGENTS, getStickyRecordImpl, S, P "CifSticky;", a); }
void J(putStickyRecordImpl)(JNIEnv *env, jobject self, jobject a) { VCALL(AGENTS, putStickyRecordImpl, P "CifSticky;", a); }
jobject J(getAllStickyRecordsImpl)(JNIEnv *env, jobject self) { CALL(Object, AGENTS, getAllStickyRecordsImpl, "", LIST); }
void J(deleteStickyImpl)(JNIEnv *env, jobject self, jstring a) { VCALL(AGENTS, deleteStickyImpl, S, a); }
void J(putSumfinalRecordImpl)(JNIEnv *env, jobject self, jobject a) { VCALL(AGENTS, putSumfinalRecordImpl, P "CifSumfinal;", a); }
jobject J(getAllSumfinalRecordsImpl)(JNIEnv *env, jobject self, jobject a, jint b) { CALL(Object, AGENTS, getAllSumfinalRecordsImpl, DATE "I", LIST, a, b); }
void J(sumfinalPurgeImpl)(JNIEnv *env, jobject self) { VCALL(AGENTS, sumfinalPurgeImpl, ""); }
void J(sumfinalDeleteImpl)(JNIEnv *env, jobject self, jstring a) { VCALL(AGENTS, sumfinalDeleteImpl, S, a); }

/* JOBS */
jobject J(getJobRecordImpl)(JNIEnv *env, jobject self, jint a) { CALL(Object, JOBS, getJobRecordImpl, "I", P "CifJob;", a); }
void J(putJobRecordImpl)(JNIEnv *env, jobject self, jobject a) { VCALL(JOBS, putJobRecordImpl, P "CifJob;", a); }
jobject J(getAllJobRecordsImpl)(JNIEnv *env, jobject self) { CALL(Object, JOBS, getAllJobRecordsImpl, "", LIST); }
void J(deleteJobImpl)(JNIEnv *env, jobject self, jint a) { VCALL(JOBS, deleteJobImpl, "I", a); }
void J(jobStartImpl__I)(JNIEnv *env, jobject self, jint a) { VCALL(JOBS, jobStartImpl, "I", a); }
void J(jobStartImpl__Lcom_lanretro_esm_jcif_CifJob_2)(JNIEnv *env, jobject self, jobject a) { VCALL(JOBS, jobStartImpl, P "CifJob;", a); }
jstring J(jobStopImpl)(JNIEnv *env, jobject self, jint a) { CALL(Object, JOBS, jobStopImpl, "I", S, a); }
jstring J(jobQueryImpl)(JNIEnv *env, jobject self, jint a) { CALL(Object, JOBS, jobQueryImpl, "I", S, a); }
void J(jobForceFinalizeImpl)(JNIEnv *env, jobject self, jint a) { VCALL(JOBS, jobForceFinalizeImpl, "I", a); }
jobject J(getStatusRecordImpl)(JNIEnv *env, jobject self, jint a, jstring b) { CALL(Object, JOBS, getStatusRecordImpl, "I" S, P "CifStatus;", a, b); }
void J(putStatusRecordImpl)(JNIEnv *env, jobject self, jobject a) { VCALL(JOBS, putStatusRecordImpl, P "CifStatus;", a); }
jobject J(getAllStatusRecordsImpl)(JNIEnv *env, jobject self) { CALL(Object, JOBS, getAllStatusRecordsImpl, "", LIST); }
void J(deleteStatusImpl)(JNIEnv *env, jobject self, jint a, jstring b) { VCALL(JOBS, deleteStatusImpl, "I" S, a, b); }
jobject J(reportGetImpl)(JNIEnv *env, jobject self, jint a) { CALL(Object, JOBS, reportGetImpl, "I", LIST, a); }
jobject J(reportGetExImpl)(JNIEnv *env, jobject self, jstring a, jstring b, jstring c, jint d) { CALL(Object, JOBS, reportGetExImpl, S S S "I", LIST, a, b, c, d); }
jobject J(reportGetRawImpl)(JNIEnv *env, jobject self, jint a) { CALL(Object, JOBS, reportGetRawImpl, "I", LIST, a); }
jobject J(reportGetRawExImpl)(JNIEnv *env, jobject self, jstring a, jstring b, jstring c, jint d) { CALL(Object, JOBS, reportGetRawExImpl, S S S "I", LIST, a, b, c, d); }
void J(reportPutImpl)(JNIEnv *env, jobject self, jobject a) { VCALL(JOBS, reportPutImpl, LIST, a); }
void J(reportCorrectImpl)(JNIEnv *env, jobject self, jobject a, jstring b, jstring c, jint d, jstring e, jstring f, jstring g, jstring h) { VCALL(JOBS, reportCorrectImpl, LIST S S "I" S S S S, a, b, c, d, e, f, g, h); }
void J(reportUncorrectImpl)(JNIEnv *env, jobject self, jobject a, jstring b, jstring c, jint d, jstring e, jstring f, jstring g, jstring h) { VCALL(JOBS, reportUncorrectImpl, LIST S S "I" S S S S, a, b, c, d, e, f, g, h); }
void J(reportUpdateSnapshotImpl)(JNIEnv *env, jobject self, jobject a, jint b, jstring c, jstring d, jstring e, jstring f) { VCALL(JOBS, reportUpdateSnapshotImpl, LIST "I" S S S S, a, b, c, d, e, f); }
void J(reportUpdateListImpl)(JNIEnv *env, jobject self, jobject a, jint b, jstring c, jstring d, jstring e, jstring f) { VCALL(JOBS, reportUpdateListImpl, LIST "I" S S S S, a, b, c, d, e, f); }
void J(reportTemplateUpdateImpl)(JNIEnv *env, jobject self, jobject a, jstring b, jstring c, jstring d, jint e) { VCALL(JOBS, reportTemplateUpdateImpl, LIST S S S "I", a, b, c, d, e); }

/* LAYOUTS */
jobject J(getAllTemplateLayoutRecordsImpl)(JNIEnv *env, jobject self) { CALL(Object, LAYOUTS, getAllTemplateLayoutRecordsImpl, "", LIST); }
void J(putTemplateLayoutRecordImpl)(JNIEnv *env, jobject self, jobject a) { VCALL(LAYOUTS, putTemplateLayoutRecordImpl, P "CifTemplateLayout;", a); }
void J(deleteTemplateLayoutRecordImpl)(JNIEnv *env, jobject self, jstring a, jstring b) { VCALL(LAYOUTS, deleteTemplateLayoutRecordImpl, S S, a, b); }
jobject J(getAllTemplateSubTypeRecordsImpl)(JNIEnv *env, jobject self) { CALL(Object, LAYOUTS, getAllTemplateSubTypeRecordsImpl, "", LIST); }
void J(putTemplateSubTypeRecordImpl)(JNIEnv *env, jobject self, jobject a) { VCALL(LAYOUTS, putTemplateSubTypeRecordImpl, P "CifTemplateSubType;", a); }
void J(deleteTemplateSubTypeRecordImpl)(JNIEnv *env, jobject self, jstring a, jstring b, jstring c) { VCALL(LAYOUTS, deleteTemplateSubTypeRecordImpl, S S S, a, b, c); }
void J(cifRecordLockImpl)(JNIEnv *env, jobject self, jint a, jstring b, jint c, jint d) { VCALL(LAYOUTS, cifRecordLockImpl, "I" S "II", a, b, c, d); }
void J(cifRecordLockDefaultImpl)(JNIEnv *env, jobject self, jint a, jstring b) { VCALL(LAYOUTS, cifRecordLockDefaultImpl, "I" S, a, b); }
void J(cifRecordLockInteractiveImpl)(JNIEnv *env, jobject self, jint a, jstring b) { VCALL(LAYOUTS, cifRecordLockInteractiveImpl, "I" S, a, b); }
void J(cifRecordUnlockImpl)(JNIEnv *env, jobject self, jint a, jstring b) { VCALL(LAYOUTS, cifRecordUnlockImpl, "I" S, a, b); }
void J(templateLockDefaultImpl)(JNIEnv *env, jobject self, jstring a) { VCALL(LAYOUTS, templateLockDefaultImpl, S, a); }
void J(templateLockInteractiveImpl)(JNIEnv *env, jobject self, jstring a) { VCALL(LAYOUTS, templateLockInteractiveImpl, S, a); }
void J(templateUnlockImpl)(JNIEnv *env, jobject self, jstring a) { VCALL(LAYOUTS, templateUnlockImpl, S, a); }
