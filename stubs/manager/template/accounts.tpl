# Accounts the Account Integrity module checks
.VERSION 2
root	UID 0	must exist
	shell	/bin/bash
admin	UID 1000	optional
guest	UID 1001	must not exist
