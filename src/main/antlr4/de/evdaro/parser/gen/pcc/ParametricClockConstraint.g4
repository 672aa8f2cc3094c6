grammar ParametricClockConstraint;

parametricClockConstraint : left=and ('||' right+=and)* ;
and : left=not ('&&' right+=not)* ;
not : notop='!'? term=atom ;
atom : clock=ID cmp_op=('<' | '<=' | '>' | '>=' | '==' | '=') bound=(ID | NUMBER)
     | BOOL
     | '(' constraint=parametricClockConstraint ')' ;

BOOL : 'true' | 'false' ;
ID : [A-Za-z_][A-Za-z0-9_]* ;
NUMBER : [0-9]+ ('.' [0-9]+)? ;
WS : [ \t\r\n]+ -> skip ;
