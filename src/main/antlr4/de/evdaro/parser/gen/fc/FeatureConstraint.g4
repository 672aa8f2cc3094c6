grammar FeatureConstraint;

featureConstraint : left=or ('->' right=or)? ;
or : left=and ('||' right+=and)* ;
and : left=not ('&&' right+=not)* ;
not : notop='!'? term=atom ;
atom : feature=ID | BOOL | '(' constraint=featureConstraint ')' ;

BOOL : 'true' | 'false' ;
ID : [A-Za-z_][A-Za-z0-9_]* ;
WS : [ \t\r\n]+ -> skip ;
