/*
 * Defines what a community member must report, its CommunityMemberType. The enum maps numeric type
 * codes to member kinds, and UseAsMemberInfo bundles a kind and an id with avatar and display-name
 * strings.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

public interface CommunityMemberInterface extends UserInterface {
    enum CommunityMemberType {
        UNKNOWN(-1),
        USER(1),
        STORE(2),
        CALENDAR(3);
        
        public final int typeCode;
        
        CommunityMemberType(int typeCode) {
            this.typeCode = typeCode;
        }
        
        @NonNull
        public static CommunityMemberType getForMemberTypeCode(int memberTypeCode) {
            for (CommunityMemberType communityMemberType : CommunityMemberType.values()) {
                if (communityMemberType.typeCode == memberTypeCode) { return communityMemberType; }
            }
            return UNKNOWN;
        }
    }
    
    final class UseAsMemberInfo {
        @NonNull
        public final CommunityMemberType memberType;
        public final long                memberId;
        @NonNull
        public final String              avatarImageUrl;
        @NonNull
        public final String              displayName;
        
        public UseAsMemberInfo(@NonNull CommunityMemberType memberType, long memberId, @NonNull String avatarImageUrl, @NonNull String displayName) {
            this.memberType = memberType;
            this.memberId = memberId;
            this.avatarImageUrl = avatarImageUrl;
            this.displayName = displayName;
        }
        
        public UseAsMemberInfo(@NonNull CommunityMemberType memberType, long memberId) {
            // Empty strings keep the two @NonNull string fields non-null when only the kind and id
            // are known.
            this(memberType, memberId, "", "");
        }
    }
    
    @NonNull
    CommunityMemberType getMemberType();
}
